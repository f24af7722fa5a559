/*
 * Bridges native game code to Facebook features on Android. Each method called from native builds
 * an Intent for a dedicated activity, adds its arguments as Bundle extras, and starts it from
 * TfActivity.main_activity, which must already be set. The inform methods flatten results into
 * strings or Object arrays and hand them to the matching native callback, or report failure
 * through informFacebookFailedToNative. Fetching, sending and deleting requests all start
 * FacebookRequestActivity and differ only in the "action" extra.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class JNIFacebook {

	private static String TAG = "tf::JNIFacebook";
	
	/**
	 * Holds a Facebook user's id and display name; RequestInfo uses it for both the sender and the
	 * receiver of a request.
	 */
	public static class UserInfo {
		public String id;
		public String name;
	}
	
	/**
	 * One app request with its sender and receiver; informFacebookRequestsFetched reads from and
	 * to field by field, so both must be non-null there.
	 */
	public static class RequestInfo {
		public String message;
	    public String data;
	    public UserInfo from;
	    public UserInfo to;
	    public String id;
	}
	
	
	//  called from native code to login to Facebook and get some info
	public static void loginAndFetchInfoFacebook() {
		Log.i(TAG, "Logging and fetching info from Facebook.");
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookInfoActivity.class);
        TfActivity.main_activity.startActivity(android_intent);
	}
	
	//  called from native code to log out of Facebook
	public static void logOut() {
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookLogOutActivity.class);
        TfActivity.main_activity.startActivity(android_intent);
	}
	
	public static void informFacebookUserToNative(GraphUser user) {
		Log.i(TAG, "Returning Facebook user info to native");
		// The four user fields reach native as separate strings, always in the order id, first
		// name, last name, full name.
		onFacebookInfoFetched(user.getId(), user.getFirstName(), user.getLastName(), user.getName());
	}
	
	
	//  called from native code to share Facebook status
	public static void shareFacebookStatus(String link, String picture_url, String description, String caption, String friendly_name) {
		Log.i(TAG, "Sharing Facebook status");
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookShareActivity.class);
		
		// friendly_name travels under the key "name", not under its parameter name; the other four
		// keys match their parameters.
		Bundle bundle = new Bundle();
		bundle.putString("link", link);
		bundle.putString("picture_url", picture_url);
		bundle.putString("description", description);
		bundle.putString("caption", caption);
		bundle.putString("name", friendly_name);
		android_intent.putExtras(bundle);
		
		TfActivity.main_activity.startActivity(android_intent);
	}
	
	public static void informFacebookStatusSharedToNative() {
		onFacebookStatusShared();
	}
	
	
	//  called from native code to get a list of Facebook friends
	public static void fetchFacebookFriendsInfo() {
		Log.i(TAG, "Fetching Facebook friends");
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookFriendInfoActivity.class);
		TfActivity.main_activity.startActivity(android_intent);
	}
	
	public static void informFacebookFriendsToNative(List<GraphUser> friends) {
		Log.i(TAG, "Returning Facebook friend info to native");
		
		// Each friend becomes an Object[4] of id, first name, last name and full name, so native
		// gets an array of arrays; an empty list yields an empty outer array.
		ArrayList<Object> friends_objects = new ArrayList<Object>();
		for(GraphUser friend : friends) {
			Object[] friend_object = new Object[4];
			friend_object[0] = friend.getId();
			friend_object[1] = friend.getFirstName();
			friend_object[2] = friend.getLastName();
			friend_object[3] = friend.getName();
			friends_objects.add(friend_object);
		}
		
		Log.i(TAG, "Returning users as object array of "+friends_objects.size());
		// toArray gives an Object[] whose elements are the Object[4] rows, in the list's order.
		onFacebookFriendsInfoFetched(friends_objects.toArray());
	}


	//  called by native to fetch requests for the current user. Results are returned through informFacebookRequestsFetched
	public static void fetchFacebookRequests() {
		Log.i(TAG, "Fetching Facebook requests");
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookRequestActivity.class);
		
		Bundle bundle = new Bundle();
		// The "action" extra selects the operation: fetchFacebookRequests, sendFacebookRequest and
		// deleteFacebookRequests pass "fetch", "send" and "delete".
		bundle.putString("action", "fetch");
		android_intent.putExtras(bundle);
		
		TfActivity.main_activity.startActivity(android_intent);
	}
	
	public static void informFacebookRequestsFetched(List<RequestInfo> requests) {
		Log.i(TAG, "Returning Facebook requests info to native");
	
		ArrayList<Object> requests_objects = new ArrayList<Object>();
		for(RequestInfo request : requests) {
			// Fixed column order for native: 0 request id, 1 message, 2 data, 3 sender id, 4
			// sender name, 5 recipient id, 6 recipient name.
			Object[] request_object = new Object[7];
			request_object[0] = request.id;
			request_object[1] = request.message;
			request_object[2] = request.data;
			request_object[3] = request.from.id;
			request_object[4] = request.from.name;
			request_object[5] = request.to.id;
			request_object[6] = request.to.name;
			requests_objects.add(request_object);
		}
		
		Log.i(TAG, "Returning requests as object array of " + requests_objects.size());
		onFacebookRequestsFetched(requests_objects.toArray());
	}
	
	
	//  called by native to send requests to the IDs specified in recipient_ids
	public static void sendFacebookRequest(String message, String data, String[] recipient_ids) {
		Log.i(TAG, "Sending Facebook request");
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookRequestActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("action", "send");
		bundle.putString("message", message);
		bundle.putString("data", data);
		// Recipient IDs go under "ids", the same key deleteFacebookRequests uses for request IDs.
		bundle.putStringArray("ids", recipient_ids);
		android_intent.putExtras(bundle);
		
		TfActivity.main_activity.startActivity(android_intent);
	}
	
	public static void informFacebookRequestSentToNative() {
		onFacebookRequestSent();
	}
	
	
	//  called by native to delete requests given in request_ids
	public static void deleteFacebookRequests(String[] request_ids) {
		Log.i(TAG, "Deleting Facebook requests");
		Intent android_intent = new Intent(TfActivity.main_activity, FacebookRequestActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("action", "delete");
		bundle.putStringArray("ids", request_ids);
		android_intent.putExtras(bundle);
		
		TfActivity.main_activity.startActivity(android_intent);
	}
	
	
	//  called when a Facebook operation has failed. Triggers onFacebookFailed() in native
	public static void informFacebookFailedToNative() {
		onFacebookFailed();
	}
	
	
	//  Native callbacks, called when the corresponding Facebook operation is completed
	public static synchronized native void onFacebookInfoFetched(String id, String first_name, String last_name, String full_name);
	public static synchronized native void onFacebookStatusShared();
	public static synchronized native void onFacebookFriendsInfoFetched(Object[] friends);
	public static synchronized native void onFacebookRequestSent();
	public static synchronized native void onFacebookRequestsFetched(Object[] requests);
	public static synchronized native void onFacebookFailed();
}
