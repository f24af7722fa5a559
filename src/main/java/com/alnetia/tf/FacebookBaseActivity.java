/*
 * Base for activities that must hold an open Facebook session before running one operation.
 * onCreate passes the launching intent's extras to createFacebookConnection, which reuses or
 * restores the active session and calls the subclass's doOperation at once if it is open.
 * Otherwise it opens a session with login UI and calls doOperation from the status callback. Login
 * results reach the session through onActivityResult. Failures are reported to native code on the
 * main handler, after which the activity finishes.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

public abstract class FacebookBaseActivity extends Activity
{
    protected abstract String getTag();
    
    protected abstract void doOperation(Bundle bundle);
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Session activeSession = Session.getActiveSession();
        
        if (activeSession != null)
        {
            // The login started by openActiveSession returns its result here; passing it to the
            // session lets it update its state and run the status callback below.
            activeSession.onActivityResult(this, requestCode, resultCode, data); 
        }   
    }
    
    @Override
    public void onCreate(Bundle savedBundle) {
        
        super.onCreate(savedBundle);
        
        createFacebookConnection(getIntent().getExtras());
    }
    
    /**
     * Callable from any thread, because the native notification and finish() are posted to run on
     * main_handler.
     */
    void facebookOperationFailed()
    {
        TfActivity.main_handler.post(new Runnable() {
            public void run()
            {
                JNIFacebook.informFacebookFailedToNative();
                finish();
            }
        });
    }
    
    void startOperation(Bundle bundle)
    {
        doOperation(bundle);
    }
    
    void createFacebookConnection(final Bundle bundle)
    {
        // Tries to restore a saved session without UI; if nothing is cached, the session stays
        // null or unopened and the login branch below runs.
        if (Session.getActiveSession() == null)
        {
            Session.openActiveSessionFromCache(this);
        }
        
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
        {
            Log.i(getTag(), "Session open");
            
            startOperation(bundle);
        }
        else
        {
            // The open call is made from an AsyncTask started on main_handler; in the callback
            // only the opened and closed states act, so other states, such as opening, are
            // ignored.
            TfActivity.main_handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    new AsyncTask<Object, Object, Object>()
                    { 
                        protected Object doInBackground(Object... args)
                        {
                            Session.openActiveSession(FacebookBaseActivity.this, true, new Session.StatusCallback()
                            {
                                @Override
                                public void call(Session session, SessionState state, Exception exception)
                                {
                                    if (session.isOpened ())
                                    {
                                        startOperation(bundle);
                                    }
                                    
                                    else if (session.isClosed())
                                    {
                                        Log.i(getTag(), "Login to Facebook failed.");
    
                                        facebookOperationFailed();
                                    }
                                }
                            });
                          
                            return null;
                        }
    
                      @Override
                      protected void onPostExecute(Object unused)
                      {
                      }
                    }.execute();
                }
            });
        }       
    }
}
