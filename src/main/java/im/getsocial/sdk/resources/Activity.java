/*
 * Feed item model assembled from several nested resources, each resolved through ResourceFactory
 * so counts and like state are shared with every other holder of the same uri. toggleLike sends a
 * like or unlike operation and changes the local state at once, reverting it if the server call
 * fails.
 */
package im.getsocial.sdk.resources;

import android.content.Context;

import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.ToggleLike;
import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Internet;

import org.json.JSONObject;

public class Activity extends Resource
{
    private ActivityBasic activityBasic;
    private CommentsSummary commentsSummary;
    private LikeStatus likeStatus;
    private LikesSummary likesSummary;
    /**
     * Holds a UserBasicForLists when the owner is a user, otherwise an EntityBasic built from the
     * game entry.
     */
    private Resource owner;

    public Activity()
    {
        super();
    }


    /**
     * Adjusts the count before flipping the flag: liked with 5 likes becomes unliked with 4,
     * unliked with 5 becomes liked with 6. Calling it twice restores the starting state.
     */
    private void toggleLikeLocaly()
    {
        if (likeStatus.isLiked ())
        {
            likesSummary.setNumberOfLikes (likesSummary.getNumberOfLikes () - 1);
        }
        else
        {
            likesSummary.setNumberOfLikes (likesSummary.getNumberOfLikes () + 1);
        }

        likeStatus.setLiked (likeStatus.isLiked () ^ true);
    }


    public ActivityBasic getActivityBasic()
    {
        return activityBasic;
    }

    public CommentsSummary getCommentsSummary ()
    {
        return commentsSummary;
    }

    public LikeStatus getLikeStatus ()
    {
        return likeStatus;
    }

    public LikesSummary getLikesSummary ()
    {
        return likesSummary;
    }

    public Resource getOwner ()
    {
        return owner;
    }

    @Override
    protected void parse (final JSONObject data) throws Exception
    {
        final JSONObject relations;

        activityBasic = new ResourceFactory<ActivityBasic>(ActivityBasic.class, data.getJSONObject("activity")).get(0);
        // Expected shape: relations.data.owner holding either a "user" or a "game" envelope, with
        // data.user or data.game inside it.
        relations = data.getJSONObject ("relations").getJSONObject ("data").getJSONObject ("owner");

        if (relations.has ("user"))
        {
            owner = new ResourceFactory<UserBasicForLists>(UserBasicForLists.class, relations.getJSONObject ("user").getJSONObject ("data").getJSONObject ("user")).get(0);
        }
        else
        {
            owner = new ResourceFactory<EntityBasic> (EntityBasic.class, relations.getJSONObject ("game").getJSONObject ("data").getJSONObject ("game")).get(0);
        }

        // Optional; when absent, commentsSummary keeps its earlier value, which is null on the
        // first parse.
        if (data.has ("commentsCount") == true)
        {
            commentsSummary = new ResourceFactory<CommentsSummary>(CommentsSummary.class, data.getJSONObject ("commentsCount")).get (0);
        }

        // Both likes objects are required; a missing key throws and aborts the whole update.
        likesSummary = new ResourceFactory<LikesSummary>(LikesSummary.class, data.getJSONObject ("likesCount")).get(0);
        likeStatus = new ResourceFactory<LikeStatus>(LikeStatus.class, data.getJSONObject ("likeStatus")).get(0);
    }

    public void toggleLike(final Context context)
    {
        // Offline, nothing happens and no error is reported.
        if (Internet.isConnected ())
        {
            Authenticator.getInstance ().ensureAuthenticatedUser (new Authenticator.OnAuthenticatedUserCallback()
            {

                @Override
                public void onAuthenticatedUser()
                {
                    ToggleLike toggleLike = new ToggleLike();
                    toggleLike.id = activityBasic.getGuid();
                    // Captured before the local toggle below, so the operation carries the state
                    // being left, not the new one.
                    toggleLike.liked = likeStatus.isLiked();

                    toggleLike.setObserver(new OperationObserver(true)
                    {
                        protected void onFailure(OperationBase operation)
                        {
                            // Undoes the optimistic change made in onAuthenticatedUser, then
                            // reports which kind of failure occurred.
                            toggleLikeLocaly();

                            if (!Internet.isConnected())
                            {
                                ErrorManager.error(context, ErrorManager.Error.NoInternetConnection);
                            }
                            else
                            {
                                ErrorManager.error(context, ErrorManager.Error.GenericErrorOccurred);
                            }

                        }

                        protected void onSuccess(OperationBase operation)
                        {
                        }
                    }
                    );

                    OperationHandler.getInstance().sendOperation(toggleLike);

                    // Optimistic update, applied after the operation has already copied the old
                    // state.
                    toggleLikeLocaly();
                }
            });
        }
    }
}
