/*
 * Generic profile wrapper whose JSON names its kind by key: user, game, developer, charity or
 * cause. parse picks the first such key, builds the basic profile through ResourceFactory and, for
 * every kind but developer, the relationship status. toggleFollow sends a follow or unfollow
 * operation and changes the local status only once the server confirms.
 */
package im.getsocial.sdk.resources;

import android.content.Context;

import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.ToggleFollow;
import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Internet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Entity extends Resource
{
    /**
     * Matched against the JSON's keys; a payload with none of these makes parse fail.
     */
    private static final List<String> entityTypes;
    static
    {
        entityTypes = Arrays.asList(new String[]{"user", "game", "developer", "charity", "cause"});
    }
    private EntityBasic entityBasic;
    private String entityType;
    private RelationshipStatus relationshipStatus;
    private String toString;


    /**
     * Returns the first key the iterator yields that is in entityTypes, or null. JSONObject key
     * order is not guaranteed, so a payload with two type keys has no fixed winner.
     */
    private String findEntityKey(Iterator<?> iterator)
    {
        String key = null;
        String currentKey = null;

        while (iterator.hasNext())
        {
            currentKey = (String) iterator.next();

            if (entityTypes.contains(currentKey))
            {
                key = currentKey;
                break;
            }
        }

        return key;
    }

    public EntityBasic getEntityBasic()
    {
        return entityBasic;
    }

    public String getEntityType ()
    {
        return entityType;
    }

    public RelationshipStatus getRelationshipStatus()
    {
        return relationshipStatus;
    }

    @Override
    protected void parse(JSONObject data) throws Exception
    {
        // Returned by toString as the raw JSON text; it stays null until the first parse.
        toString = data.toString();

        entityType = findEntityKey(data.keys());

        // With no matching key, entityType is null and this call throws, aborting the update.
        if (entityType.equals("user"))
        {
            // UserBasic is stored in the EntityBasic field, so it must be a subclass of it.
            entityBasic = new ResourceFactory<UserBasic>(UserBasic.class, data.getJSONObject(entityType)).get(0);
            relationshipStatus = new ResourceFactory<RelationshipStatus>(RelationshipStatus.class, data.getJSONObject("relationshipStatus")).get(0);
        }
        else if (entityType.equals("developer"))
        {
            // Developers come with an extra "data" wrapper and carry no relationship status, so
            // relationshipStatus keeps any earlier value.
            entityBasic = new ResourceFactory<EntityBasic>(EntityBasic.class, data.getJSONObject(entityType).getJSONObject("data")).get(0);
        }
        else
        {
            entityBasic = new ResourceFactory<EntityBasic>(EntityBasic.class, data.getJSONObject(entityType)).get(0);
            relationshipStatus = new ResourceFactory<RelationshipStatus>(RelationshipStatus.class, data.getJSONObject("relationshipStatus")).get(0);
        }
    }

    @Override
    public String toString()
    {
        return toString;
    }

    /**
     * On success the relationship status takes the new state, so the next toggle reverses it.
     */
    public void toggleFollow(final Context context)
    {
        // Needs a relationship status, so developers and offline calls do nothing and report
        // nothing.
        if (Internet.isConnected () && relationshipStatus != null)
        {
            Authenticator.getInstance ().ensureAuthenticatedUser (new Authenticator.OnAuthenticatedUserCallback()
            {

                @Override
                public void onAuthenticatedUser()
                {
                    ToggleFollow toggleFollow = new ToggleFollow();
                    toggleFollow.entity = entityBasic.getGuid();
                    // Sends the current state; the server flips it.
                    toggleFollow.isFollowed = relationshipStatus.isFollowing();

                    toggleFollow.setObserver(new OperationObserver(true)
                    {
                        protected void onFailure(OperationBase operation)
                        {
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
                            // Sets the inverse of what was sent, so sending true leaves the entity
                            // unfollowed; failure changes nothing locally.
                            relationshipStatus.setFollowing(!((ToggleFollow) operation).isFollowed);
                        }
                    }
                    );

                    OperationHandler.getInstance().sendOperation(toggleFollow);
                }
            });
        }
    }
}
