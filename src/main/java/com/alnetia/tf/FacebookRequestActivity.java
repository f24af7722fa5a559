/*
 * Sends, lists and deletes Facebook app requests for native code, chosen by the intent's action
 * extra once the base class has an open session. Send opens a requests web dialog addressed to the
 * given ids. Fetch reads /me/apprequests, and a background task then loads each request's data
 * field in turn. Delete issues one DELETE per id on a background thread. Send and fetch end by
 * notifying native code and finishing through main_handler, or through facebookOperationFailed.
 */
package com.alnetia.tf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequestActivity extends FacebookBaseActivity
{
    @Override
    protected String getTag() { return "tf::facebook_request_activity"; }
    
    /**
     * Maps FacebookDialog results onto the same two outcomes the send path uses: failure, or
     * request sent.
     */
    FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback()
    {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
        {
            facebookOperationFailed();
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
        {
            facebookSendRequestCompleted();
        }
    };
    
    private Session.StatusCallback callback = new Session.StatusCallback()
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Only logs the transition; no session state starts or stops an operation in this class.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception)
    {
        if (state.isOpened())
        {
            Log.i (getTag(), "Logged in...");
        }
        else if (state.isClosed())
        {
            Log.i (getTag(), "Logged out...");
        }
    }
    
    /**
     * The AsyncTask is created and executed from a Runnable on main_handler, and the blocking
     * deletes run in its background thread.
     */
    void doDeleteRequests(final String[] ids)
    {
        Log.i(getTag(), "doDeleteRequests()");
        
        TfActivity.main_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                (new AsyncTask<Object, Object, Object>()
                {
                    @Override
                    protected Object doInBackground(Object... params)
                    {
                        // Each DELETE is awaited before the next starts, and the responses are not
                        // read, so finish() follows the last attempt whatever the outcomes.
                        for (String id : ids)
                        {
                            Request delete = new Request(Session.getActiveSession(), "/" + id, null, HttpMethod.DELETE);
                            
                            delete.executeAndWait();
                        }
                        
                        // The delete path finishes without any native notification.
                        finish();

                        return null;
                    }
                }).execute();
            }
        });
    }
    
    void doFetchRequests()
    {
        Log.i(getTag(), "doFetchRequests()");
        
        final Request request = new Request(Session.getActiveSession(), "/me/apprequests", null, HttpMethod.GET, new Request.Callback()
        {
            @Override
            public void onCompleted(Response response)
            {
                try
                {
                    // Any missing key (getString throws JSONException) or missing graph object
                    // lands in the Throwable catch and fails the whole fetch. For example, one
                    // request without a message field means no list is passed on.
                    JSONArray jsonArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                    List<JNIFacebook.RequestInfo> infos = new ArrayList<JNIFacebook.RequestInfo>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JNIFacebook.RequestInfo info = new JNIFacebook.RequestInfo();
                        info.id = jsonObject.getString("id");
                        info.message = jsonObject.getString("message");
                        info.to = getUserFromJson(jsonObject.getJSONObject("to"));
                        info.from = getUserFromJson(jsonObject.getJSONObject("from"));
                        infos.add(info);
                    }
                    
                    // Starts the second stage, which fills in each request's data field.
                    facebookFetchRequestsCompleted(infos);
                }
                catch (Throwable t)
                {
                    facebookOperationFailed();
                    t.printStackTrace();
                }
            }
        });
        
        request.executeAsync();
    }

    @Override
    protected void doOperation(Bundle bundle)
    {
        // An action other than send, fetch or delete, or a missing one, matches no branch, so
        // nothing is sent and the activity is not finished here.
        final String action = bundle.getString("action");
        
        Log.i(getTag(), "Logged into Facebook. Going with action: " + action);
        
        if ("send".equals(action))
        {
            doSendRequest(bundle.getString("message"), bundle.getString("data"), bundle.getStringArray("ids"));
        }
        else if ("fetch".equals(action))
        {
            doFetchRequests();
        }
        else if ("delete".equals(action)) 
        {
            doDeleteRequests(bundle.getStringArray("ids"));
        }
    }
    
    /**
     * Reads only id and name; a missing key throws JSONException, which doFetchRequests' Throwable
     * handler turns into a failure.
     */
    JNIFacebook.UserInfo getUserFromJson(JSONObject jsonObject) throws JSONException
    {
        JNIFacebook.UserInfo userInfo = new JNIFacebook.UserInfo();
        
        userInfo.id = jsonObject.getString("id");
        userInfo.name = jsonObject.getString("name");
        
        return userInfo;
    }
    
    void doSendRequest(String message, String data, String[] ids)
    {
        Log.i(getTag(), "doSendRequest()");

        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        parameters.putString("data", data);
        // Joins the ids with commas: ["a","b","c"] gives "a,b,c" and an empty array gives "". A
        // separator goes before every id once the builder is non-empty.
        StringBuilder sb = new StringBuilder();
        for (String id : ids)
        {
            if (sb.length() > 0)
            {
                sb.append(",");
            }
            
            sb.append(id);
        }
        
        parameters.putString("to", sb.toString());
        
        new WebDialog.RequestsDialogBuilder(FacebookRequestActivity.this, Session.getActiveSession(), parameters)
                .setOnCompleteListener(new WebDialog.OnCompleteListener()
                {
                    @Override
                    public void onComplete(Bundle values, FacebookException error)
                    {
                        // Cancellation and every other error both report plain failure, so native
                        // code cannot tell them apart.
                        if (error != null)
                        {
                            if (error instanceof FacebookOperationCanceledException)
                            {
                                facebookOperationFailed();
                            }
                            else
                            {
                                facebookOperationFailed();
                            }
                        }
                        else
                        {
                            // Success needs a "request" value in the dialog result; without one,
                            // the send counts as failed.
                            final String requestId = values.getString("request");
                            if (requestId != null)
                            {
                                facebookSendRequestCompleted();
                            }
                            else
                            {
                                facebookOperationFailed();
                            }
                        }
                    }
                }).build().show();
    }
    
    /**
     * Converts the list to an array because the task takes its inputs as varargs.
     */
    void facebookFetchRequestsCompleted(List<JNIFacebook.RequestInfo> infos)
    {
        FetchRequestDataTask fetch_task = new FetchRequestDataTask();
        
        fetch_task.execute(infos.toArray(new JNIFacebook.RequestInfo[infos.size()]));
    }
    
    /**
     * Runs on a background thread: a blocking GET /<id> for each request copies its data field
     * into the RequestInfo, and native code receives the whole list only if every fetch succeeds.
     */
    private class FetchRequestDataTask extends AsyncTask<JNIFacebook.RequestInfo, Integer, Boolean>
    {
        protected Boolean doInBackground(JNIFacebook.RequestInfo ... infos)
        {
            try
            {
                final List<JNIFacebook.RequestInfo> result_infos = new ArrayList<JNIFacebook.RequestInfo>();
                
                Log.i(getTag(), "Fetching data for requests");
                
                for (final JNIFacebook.RequestInfo info : infos)
                {
                    // This callback only logs; the value stored comes from the Response that
                    // executeAndWait returns below.
                    final Request get_data_request = new Request(Session.getActiveSession(), "/" + info.id, null, HttpMethod.GET, new Request.Callback()
                    {
                        @Override
                        public void onCompleted(Response response)
                        {
                            try
                            {
                                Log.i(getTag(), "Fetched data for request: " + response.getGraphObject().getInnerJSONObject().getString("data"));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    
                    Response response = get_data_request.executeAndWait();
                    
                    // A missing data field throws here and skips to the catch. With three requests
                    // where the second lacks data, none are delivered and failure is reported.
                    info.data = response.getGraphObject().getInnerJSONObject().getString("data"); 
                    
                    result_infos.add(info);
                }
                
                // Delivery and finish() are posted to main_handler instead of running on this
                // background thread.
                TfActivity.main_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JNIFacebook.informFacebookRequestsFetched(result_infos);
                        
                        finish();
                    }
                });
                
                return true;
            }
            catch (Throwable t)
            {
                // Safe to call from this background thread, since facebookOperationFailed posts
                // its work to main_handler.
                facebookOperationFailed();
                
                t.printStackTrace();
            }
            
            return false;
        }

        protected void onPostExecute(Boolean result)
        {
            
        }

        protected void onProgressUpdate(Integer... progress)
        {
        }
    }
    
    /**
     * Shared end of both send callbacks: it posts the native notification and finish() to
     * main_handler.
     */
    void facebookSendRequestCompleted()
    {
        TfActivity.main_handler.post(new Runnable() {
            public void run()
            {
                JNIFacebook.informFacebookRequestSentToNative();
                
                finish();
            }
        });
    }
    
}
