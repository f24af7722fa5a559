package com.alnetia.tf;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

/**
 * Shares a status through the Feed dialog with the extras that JNIFacebook.shareFacebookStatus
 * gives, and tells native once the post is made.
 */
public class FacebookShareActivity extends FacebookBaseActivity
{
    @Override
    protected String getTag() { return "tf::facebook_share_activity"; }

    @Override
    protected void doOperation(Bundle bundle)
    {
        Log.i(getTag(), "doShareStatus()");

        // Only these five keys reach the dialog; an absent extra is put as null.
        Bundle parameters = new Bundle();
        parameters.putString("link", bundle.getString("link"));
        // The Feed dialog takes the picture under "picture".
        parameters.putString("picture", bundle.getString("picture_url"));
        parameters.putString("description", bundle.getString("description"));
        parameters.putString("caption", bundle.getString("caption"));
        parameters.putString("name", bundle.getString("name"));

        // The dialog uses the active session as it stands at this moment.
        new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), parameters)
                .setOnCompleteListener(new WebDialog.OnCompleteListener()
                {
                    @Override
                    public void onComplete(Bundle values, FacebookException error)
                    {
                        // A closed dialog gives no post id, and counts as failure.
                        if (error != null || values.getString("post_id") == null)
                        {
                            facebookOperationFailed();
                        }
                        else
                        {
                            // Native is told on TfActivity.main_handler, and finish runs in the
                            // same post, only after native has been told.
                            TfActivity.main_handler.post(new Runnable() {
                                public void run()
                                {
                                    JNIFacebook.informFacebookStatusSharedToNative();

                                    finish();
                                }
                            });
                        }
                    }
                }).build().show();
    }
}
