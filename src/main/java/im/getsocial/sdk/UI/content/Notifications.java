/*
 * Shows two tabs in a bordered segmented control, an activity NotificationList and a ChatList,
 * each tab header carrying an unread count from NotificationCenter. Counts are seeded at
 * construction and kept current by a listener registered in onResume and removed in onPause.
 * Destroy, pause, resume, network and screen changes are passed on to both lists.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.Screen;
import im.getsocial.sdk.UI.components.BorderedSegmentedControl;
import im.getsocial.sdk.UI.components.NotificationList;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.strings.Localisation;

public class Notifications extends ContentView {

	private BorderedSegmentedControl borderedSegmentedControl;
	private NotificationList notificationList;
	private ChatList chatList;
	
	/**
	 * Updates both tab counts whenever NotificationCenter reports new unread totals.
	 */
	private NotificationCenter.OnNumbersChangedListener onNumbersChangedListener = new NotificationCenter.OnNumbersChangedListener() {
		@Override
		public void onNumbersChanged(int unreadNotifications, int unreadConversations) {
			borderedSegmentedControl.setCount1(unreadNotifications);
			borderedSegmentedControl.setCount2(unreadConversations);
		}
	};

	public Notifications(Context context) {
		super(context);
		setTitle(Localisation.getStrings().NotificationTitle);
		
		borderedSegmentedControl = new BorderedSegmentedControl(getContext());
		
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);
		
		notificationList = new NotificationList(getContext());
		notificationList.setLayoutParams(linearLayoutParams);
		
		chatList = new ChatList(getContext());
		chatList.setLayoutParams(linearLayoutParams);
		
		borderedSegmentedControl.setHeader1(Localisation.getStrings().ActivityTitle);
		borderedSegmentedControl.setContentView1(notificationList);
		
		borderedSegmentedControl.setHeader2(Localisation.getStrings().ChatListTitle);
		borderedSegmentedControl.setContentView2(chatList);
		
		// Both lists are also added as static views; the segmented control, given them as content
		// views, decides which one is visible.
		addStaticView(borderedSegmentedControl);
		addStaticView(notificationList);
		addStaticView(chatList);

		// Sets the initial counts, since the listener is not registered until onResume.
		borderedSegmentedControl.setCount1(NotificationCenter.getInstance().getNumberOfUnreadNotifications());
		borderedSegmentedControl.setCount2(NotificationCenter.getInstance().getNumberOfUnreadConversations());
	}

	@Override
	protected String getNameForAnalytics() {
		return "allnotifications";
	}

	@Override
	public void onDestroy() {
		notificationList.onDestroy();
		chatList.onDestroy();
	}

	@Override
	public void onNetworkStateChanged(boolean networkAvailable) {
		notificationList.onNetworkStateChanged(networkAvailable);
		chatList.onNetworkStateChanged(networkAvailable);
	}

	@Override
	public void onPause() {
		// Unregistering keeps a paused screen from receiving count updates and lets
		// NotificationCenter drop its reference.
		NotificationCenter.getInstance().removeOnNumbersChangedListener(onNumbersChangedListener);

		notificationList.onPause();
		chatList.onPause();
	}

	@Override
	public void onResume() {
		NotificationCenter.getInstance().addOnNumbersChangedListener(onNumbersChangedListener);

		notificationList.onResume();
		chatList.onResume();
	}

	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
		
		notificationList.setScreen(screen);
		chatList.setScreen(screen);
	}
}
