/*
 * Binds a ResourceFactory of notifications to reusable Notification list rows, choosing text and
 * icon by the notification's type string. A click marks an unread item read right away and sends a
 * ToggleRead operation; a failure reverts the status and the unread counter. The click then opens
 * the follower's profile for "follow" items, or an Activity view of the subject for any other
 * type.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.ToggleRead;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Notification;
import im.getsocial.sdk.resources.NotificationBasic;
import im.getsocial.sdk.resources.UserForLists;
import im.getsocial.sdk.strings.Localisation;

public class NotificationAdapter extends BaseAdapter {
	
	/**
	 * Loaded once when the class is first used, so the GetSocial configuration must already be
	 * available then.
	 */
	private static final Bitmap commentIcon = GetSocial.getInstance().getConfiguration().getBitmap("notificationIconComment");
	private static final Bitmap likeIcon = GetSocial.getInstance().getConfiguration().getBitmap("notificationIconLike");
	private static final Bitmap followIcon = GetSocial.getInstance().getConfiguration().getBitmap("notificationIconFollow");
	
	private Configuration configuration;
	
	private Context context;
	private ResourceFactory<Notification> notifications;
	
	public NotificationAdapter(Context context, ResourceFactory<Notification> notifications) {
		super();
		configuration = GetSocial.getInstance().getConfiguration();
		this.context = context;
		this.notifications = notifications;
	}
	
	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Notification getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        im.getsocial.sdk.UI.components.Notification view;

        // Rows are reused, so every visible field is set below on each call.
        if (convertView == null) {
            view = new im.getsocial.sdk.UI.components.Notification(context);
        } else {
            view = (im.getsocial.sdk.UI.components.Notification) convertView;
        }

        final Notification notification = notifications.get(position);
        final NotificationBasic notificationBasic = notification.getNotificationBasic();
        final String type = notificationBasic.getType();
        UserForLists origin = notification.getOrigin();
        String originUserName = origin.getUser().getDisplayName();

        // "like" and "like_comment" share the like icon; any other type leaves text and icon
        // unchanged here.
        if (type.contentEquals("comment")) {
            view.setText(Localisation.getStrings().NotificationCommentedOnActivity, originUserName);
            view.setIcon(commentIcon);
        } else if (type.contentEquals("like")) {
            view.setText(Localisation.getStrings().NotificationLikedActivity, originUserName);
            view.setIcon(likeIcon);
        } else if (type.contentEquals("like_comment")) {
            view.setText(Localisation.getStrings().NotificationLikedComment, originUserName);
            view.setIcon(likeIcon);
        } else if (type.contentEquals("follow")) {
            view.setText(Localisation.getStrings().NotificationFollowUser, originUserName);
            view.setIcon(followIcon);
        }

        view.setAvatar(origin);
        // The created date is in seconds; for example, 60 becomes 60000 ms before the
        // relative-time conversion.
        view.setTime(Utilities.getRelativeTime(notificationBasic.getCreated_date() * 1000L, System.currentTimeMillis()));
        view.setBackgroundColor(notification.getNotificationBasic().isRead()
                ? configuration.getColor("listItemRead")
                : configuration.getColor("listItemUnread"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unread items change state. The local update happens before the request, so
                // the list reflects the tap immediately.
                if (!notificationBasic.isRead()) {
                    // Inside this branch isRead() is false, so the counter is decremented by 1 and
                    // the status becomes "1".
                    NotificationCenter.getInstance().changeNumberOfUnreadNotifications(notificationBasic.isRead() ? 1 : -1);
                    notificationBasic.setStatus(notificationBasic.isRead() ? "0" : "1");
                    notifyDataSetChanged();

                    ToggleRead toggleRead = new ToggleRead();
                    toggleRead.id = notificationBasic.getGuid();
                    // The server receives the status just set locally.
                    toggleRead.status = notificationBasic.getStatus();

                    toggleRead.setObserver(new OperationObserver(true) {
                        @Override
                        protected void onFailure(OperationBase operationBase) {
                            // Reverses the change: the branch picked by the current isRead()
                            // undoes the earlier counter step and status.
                            NotificationCenter.getInstance().changeNumberOfUnreadNotifications(notificationBasic.isRead() ? 1 : -1);
                            notificationBasic.setStatus(notificationBasic.isRead() ? "0" : "1");
                            notifyDataSetChanged();
                        }

                        @Override
                        protected void onSuccess(OperationBase operationBase) {

                        }
                    });

                    OperationHandler.getInstance().sendOperation(toggleRead);
                }

                // "follow" opens the user only when the subject is a UserForLists; every other
                // type is treated as an Activity resource.
                if (type.contentEquals("follow")) {
                    if (notification.getSubject() instanceof UserForLists) {
                        GetSocial.getInstance().onUserAvatarClickIntent(((UserForLists)notification.getSubject()).getUser().getGuid());
                    }
                } else {
                    Activity activityView = new Activity(context, (im.getsocial.sdk.resources.Activity)notification.getSubject(), false);
                    GetSocial.getController().showContentView(activityView);
                }
            }
        });

        return view;
    }
}
