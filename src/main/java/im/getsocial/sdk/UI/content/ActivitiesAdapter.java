/*
 * Renders each entry of a shared ResourceFactory of activities as an Activity component, reusing
 * recycled rows. In feed mode every row gets line limits and no comments layout. With comment-view
 * behaviour on, row 0 is the head item and later rows are its comments. Rows lose click handling
 * and line limits, and a "more comments" bar depends on the head's comment count compared with the
 * rows present.
 */
package im.getsocial.sdk.UI.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Activity;

public class ActivitiesAdapter extends BaseAdapter {

    private ResourceFactory<Activity> activities;
    private boolean commentViewBehaviour;
    private ContentView contentView;

    public ActivitiesAdapter(ContentView contentView, ResourceFactory<Activity> discussions) {
        this.contentView = contentView;
        this.activities = discussions;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Activity getItem(int position) {
        return this.activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        im.getsocial.sdk.UI.components.Activity activityView;

        // The cast relies on recycled views always being Activity components created by this
        // method.
        if (convertView == null)
            activityView = new im.getsocial.sdk.UI.components.Activity(parent.getContext(), contentView);
        else
            activityView = (im.getsocial.sdk.UI.components.Activity) convertView;

        activityView.setResource(activities.get(position));
        if (commentViewBehaviour) {
            activityView.disableClick();
            // The first argument is true for comment rows and the second only for the head row.
            activityView.setCommentsViewBehaviour(position != 0, position == 0);
            activityView.setMaxLinesLimit(false);
            // Example: the head has 6 comments and the list holds 4 rows, so 3 < 6 and the bar
            // shows unless getCommentsViewBehaviour is true; with 7 rows, 6 >= 6 hides it.
            if (activities.get(0).getCommentsSummary().getNumberOfComments() > 4) {
                if ((activities.size() - 1) >= activities.get(0).getCommentsSummary().getNumberOfComments())
                    activityView.showMoreCommentsBar(false);
                else
                    activityView.showMoreCommentsBar(activityView.getCommentsViewBehaviour() ? false : true);
            }
        } else {
            activityView.setCommentsViewBehaviour(false, false);
            activityView.setMaxLinesLimit(true);
        }


        return activityView;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: 1 for items with an image URL, 0 for items without.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (activities.get(position) instanceof Activity)
           return activities.get(position).getActivityBasic().hasImageUrl() ? 1 : 0;
        return 0;

    }

    /**
     * Takes effect for rows rendered afterwards, so callers should notify the adapter after
     * changing it.
     */
    public void setCommentViewBehaviour(boolean commentViewBehaviour) {
        this.commentViewBehaviour = commentViewBehaviour;
    }
}
