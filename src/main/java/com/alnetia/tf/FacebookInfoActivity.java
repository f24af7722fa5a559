/*
 * Fetches the signed-in user's own profile with a Graph "me" request once the base class has
 * opened a session. An error is reported through facebookOperationFailed. On success, a Runnable
 * on main_handler gives the user to native code and finishes the activity.
 */
package com.alnetia.tf;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class FacebookInfoActivity extends FacebookBaseActivity {
    @Override
    protected String getTag() { return "tf::facebook_info_activity"; }
    
    @Override
    protected void doOperation(Bundle bundle)
    {        
        Log.i(getTag(), "fetchFacebookInfo()");
        
        final Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(final GraphUser user, Response response) {
                FacebookRequestError e = response.getError();
                
                if (e != null)
                {
                    Log.i(getTag(), "Login to Facebook failed, fetching user info. " + e.toString());
                    
                    facebookOperationFailed();
                }
                else
                {
                    // Posting keeps the native call and finish() on main_handler's thread, the
                    // same as the failure path.
                    TfActivity.main_handler.post(new Runnable() {
                        public void run()
                        { 
                            Log.i(getTag(), "Fetched Facebook user info.");
                            
                            JNIFacebook.informFacebookUserToNative(user);
                            
                            finish();
                        }
                    });
                }
            }
        });
                
        request.executeAsync();
    }
}
