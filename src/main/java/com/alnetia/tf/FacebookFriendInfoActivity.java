/*
 * Fetches the signed-in user's friends once the base class has an open session, and hands the list
 * to native code. doOperation first checks for the user_friends permission. It then sends an
 * asynchronous my-friends Graph request limited to name fields, whose callback either reports
 * failure or passes the users on and finishes the activity.
 */
package com.alnetia.tf;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

public class FacebookFriendInfoActivity extends FacebookBaseActivity
{
    @Override
    protected String getTag() { return "tf::facebook_friend_info_activity"; }
    
    @Override
    protected void doOperation(Bundle bundle)
    {
        Log.i(getTag(), "fetchFacebookFriendInfo()");
        
        final Session session = Session.getActiveSession();

        // If user_friends is not granted, a permission request is started but not awaited; if it
        // cannot be started, the engine hears of the failure and no friends request goes out.
        if (!session.getPermissions().contains("user_friends"))
        {
            try
            {
                // Request code 1 tags the permission activity; its result comes back through the
                // base class's onActivityResult to the active session.
                session.requestNewReadPermissions(new Session.NewPermissionsRequest(this, "user_friends").setRequestCode(1));
            }
            catch (Exception e1)
            {
                // Returning here means no friends request is built for this launch.
                facebookOperationFailed();
                return;
            }
        }

        final Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> users, Response response) {
                FacebookRequestError e = response.getError();
                
                // When the response carries an error, the users list is not passed on.
                if (e != null)
                {
                    Log.i(getTag(), "Facebook friend fetch failed. " + e.getErrorCode() + " - " + e.getErrorMessage());
                    
                    facebookOperationFailed();
                }
                else
                {
                    Log.i(getTag(), "Fetched Facebook friends info.");

                    JNIFacebook.informFacebookFriendsToNative(users);
                    
                    // Unlike the failure path, this notifies native code and finishes directly on
                    // the callback's thread rather than through main_handler.
                    finish();
                }
            }
        });
        
        Bundle parameters = new Bundle();
        // Asks the Graph API to return only these fields for each friend.
        parameters.putString("fields", "name,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
