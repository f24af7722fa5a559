/*
 * Shows an activity followed by its comments in a pull-to-load list. One ResourceFactory holds the
 * activity at index 0 and the comments after it, and an ActivitiesAdapter in comment mode renders
 * that list. loadMore fetches a page by guid cursor and adds it at the end for newer comments or
 * just after the activity for older ones. A loading flag lets only one request run at a time. The
 * constructor registers on the event bus for LOAD_MORE_COMMENTS, which loads older comments, and
 * onDestroy removes that registration.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;

import im.getsocial.sdk.UI.content.ActivitiesAdapter;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.observers.EventObserver;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetComments;
import im.getsocial.sdk.resource.ResourceFactory;

@SuppressLint("ViewConstructor")
public class CommentList extends LoadMoreListView implements LoadMoreListView.OnRefreshListener {

  private ResourceFactory<im.getsocial.sdk.resources.Activity> activities;

  private im.getsocial.sdk.resources.Activity activity;

  /**
   * These cursors stay null until the first successful load with comments, so the first request
   * sends a null guid.
   */
  private String newestID;
  private String oldestID;

  private ActivitiesAdapter adapter;

  /**
   * While a request is running, further loadMore calls are ignored rather than queued.
   */
  private boolean loading = false;

  private EventObserver loadMoreCommentsObserver = new EventObserver(true) {
    @Override
    public void onReceive(Event.Type type, Object data) {
      // Each LOAD_MORE_COMMENTS event asks for the older page without scrolling.
      CommentList.this.loadMore(false, false);
    }
  };


  public CommentList(Context context, im.getsocial.sdk.UI.content.Activity activity, final im.getsocial.sdk.resources.Activity resourceActivity, boolean autoScrollDown) {
    super(context);

    this.activity = resourceActivity;

    this.activities = new ResourceFactory<>(im.getsocial.sdk.resources.Activity.class);
    this.activities.add(resourceActivity);

    this.setonRefreshListener(this);

    adapter = new ActivitiesAdapter(activity, activities);
    adapter.setCommentViewBehaviour(true);
    this.setAdapter(adapter);

    // The first load asks for newer comments from a null cursor and scrolls to the end if the
    // caller asked for that.
    loadMore(true, autoScrollDown);

    Bus.getInstance().addObserverFor(new Event.Type[] { Event.Type.LOAD_MORE_COMMENTS }, loadMoreCommentsObserver);
  }

  public void loadMore(final boolean newer, final boolean scrollToBottom) {
    if (!loading) {
      loading = true;

      // The cursor passed depends on direction: newestID for newer pages and oldestID for older
      // ones.
      GetComments getComments = new GetComments(activity.getActivityBasic().getGuid(), newer ? newestID : oldestID, newer);
      getComments.setObserver(new OperationObserver(true) {
        @Override
        protected void onSuccess(OperationBase operation) {
          GetComments getComments = (GetComments) operation;

          loading = false;

          if (newer) {
            activities.append(getComments.comments);
          } else {
            // Older comments go in at index 1, right after the activity, so the list runs from
            // oldest to newest.
            activities.addAll(1, getComments.comments);
          }

          // index 0 holds the commented activity itself, comments follow it
          if (activities.size() > 1) {
            // For a list of [activity, c1, c2, c3], newestID becomes c3's guid and oldestID
            // becomes c1's guid.
            newestID = activities.get(activities.size() - 1).getActivityBasic().getGuid();
            oldestID = activities.get(1).getActivityBasic().getGuid();
          }

          loading = false;
          requestComplete();
          // Posting runs the adapter refresh on the view's UI thread.
          post(new Runnable() {
            @Override
            public void run() {
              adapter.notifyDataSetChanged();
            }
          });

          if (scrollToBottom) {
            // This post is queued after the refresh, so getCount already includes the new comments
            // when it scrolls to the last item.
            CommentList.this.post(new Runnable() {
              @Override
              public void run() {
                CommentList.this.setSelection(CommentList.this.getAdapter().getCount() - 1);
              }
            });
          }
        }

        @Override
        protected void onFailure(OperationBase operation) {
          // On failure the loading flag is cleared and the cursors stay as they were, so the next
          // call retries from the same point.
          loading = false;
          requestComplete();
        }
      });
      OperationHandler.getInstance().sendOperation(getComments);
    }
  }

  /** Called when the comments screen is destroyed, so the bus lets go of this list. */
  public void onDestroy() {
    Bus.getInstance().removeObserver(loadMoreCommentsObserver);
  }

  @Override
  public void onLoadNewer() {
    loadMore(true, false);
  }

  @Override
  public void onLoadOlder() {
  }

  @Override
  public void onLoadMoreClicked() {
    loadMore(false, false);
  }

  @Override
  public void onRequestComplete() {

  }

  @Override
  public void onLoadMoreFinished() {

  }
}
