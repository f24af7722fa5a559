package com.belmevo.android.sdk.networking;

import com.belmevo.android.sdk.client.SessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Simplifies Http requests
 *
 */
public class HttpClientHelper {

    /**
     * The map is sent as request headers, and no query parameters are added.
     */
    public static String get(String url, HashMap requestBody) {
        return getWithQuery(url, requestBody, null);
    }

    public static String getWithQuery(String url, HashMap headers, HashMap queryParams) {
        String result = null;
        String query = "";

        if (!((url.contains("http://")) || (url.contains("https://")))) {
            url = "https://" + url;
        }
        try {
            if (queryParams != null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>(queryParams.size());

                Set keys = queryParams.entrySet();
                Iterator iterator = keys.iterator();

                // Every key/value pair becomes a query parameter
                while (iterator.hasNext()) {
                    Map.Entry mapElement = (Map.Entry) iterator.next();
                    // A null key or value throws here inside the try, so the whole call returns
                    // null.
                    params.add(new BasicNameValuePair(mapElement.getKey().toString(), mapElement.getValue().toString()));
                }
                // URL-encoded as UTF-8. Example: {platform: android} gives "platform=android", and
                // spaces become "+". The pair order follows HashMap iteration, so it is not fixed.
                query = URLEncodedUtils.format(params, "utf-8");
            }
            // Create HTTP Client
            HttpParams httpParams = new BasicHttpParams();
            // The '?' is always appended, so with no parameters the URL ends in a bare "?".
            HttpGet httppost = new HttpGet(url + '?' + query);
            if (headers != null) {
                Set keys = headers.entrySet();
                Iterator iterator = keys.iterator();
                // Every key/value pair becomes a request header
                while (iterator.hasNext()) {
                    Map.Entry mapElement = (Map.Entry) iterator.next();
                    httppost.addHeader(mapElement.getKey().toString(), mapElement.getValue().toString());
                }
            }
            // Only the socket read timeout is set. 20000 ms without data raises an exception,
            // which yields null.
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpclient.execute(httppost);
            // Recorded before the body is read, so the code reflects this response even if reading
            // the body fails.
            SessionState.lastStatusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is returned whatever the status code, so error replies reach the caller as
            // text.
            result = EntityUtils.toString(entity);
        } catch (Exception e) {
            System.out.println("Error.." + e);
        }
        return result;
    }

    /**
     * Sends the JSON object as a UTF-8 body. A null body sends the POST with no entity.
     */
    public static JSONObject post(String url, HashMap headers, JSONObject body) {
        JSONObject result = null;
        if (!((url.contains("http://")) || (url.contains("https://")))) {
            url = "https://" + url;
        }
        try {

            // Create HTTP Client
            HttpParams httpParams = new BasicHttpParams();
            HttpPost httppost = new HttpPost(url);
            if (headers != null) {
                Set keys = headers.entrySet();
                Iterator iterator = keys.iterator();
                // Every key/value pair becomes a request header
                while (iterator.hasNext()) {
                    Map.Entry mapElement = (Map.Entry) iterator.next();
                    httppost.addHeader(mapElement.getKey().toString(), mapElement.getValue().toString());
                }
            }
            if (body != null) {
                StringEntity stringEntity = new StringEntity(body.toString(), "UTF-8");
                stringEntity.setContentType("application/json; charset=UTF-8");
                stringEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json;charset=UTF-8"));
                httppost.setEntity(stringEntity);
            }
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpclient.execute(httppost);
            SessionState.lastStatusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // A body that is not JSON throws JSONException and returns null, even though
            // lastStatusCode was already updated.
            result = new JSONObject(EntityUtils.toString(entity));
        } catch (Exception e) {
            System.out.println("Error.." + e);
        }
        return result;
    }

    /**
     * Same flow as post, but the request has no body.
     */
    public static JSONObject delete(String url, HashMap headers) {
        JSONObject result = null;
        if (!((url.contains("http://")) || (url.contains("https://")))) {
            url = "https://" + url;
        }
        try {
            // Create HTTP Client
            HttpParams httpParams = new BasicHttpParams();
            HttpDelete httpdelete = new HttpDelete(url);

            if (headers != null) {
                Set keys = headers.entrySet();
                Iterator iterator = keys.iterator();
                // Every key/value pair becomes a request header
                while (iterator.hasNext()) {
                    Map.Entry mapElement = (Map.Entry) iterator.next();
                    httpdelete.addHeader(mapElement.getKey().toString(), mapElement.getValue().toString());
                }
            }

            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpclient.execute(httpdelete);
            SessionState.lastStatusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            result = new JSONObject(EntityUtils.toString(entity));
        } catch (Exception e) {
            System.out.println("Error.." + e);
        }
        return result;
    }

    public static JSONObject patch(String url, HashMap headers, JSONObject body) {
        JSONObject result = null;
        if (!((url.contains("http://")) || (url.contains("https://")))) {
            url = "https://" + url;
        }
        try {
            // Create HTTP Client
            HttpParams httpParams = new BasicHttpParams();
            // PatchRequest reports its method as "PATCH" while extending HttpPost, which lets it
            // carry an entity.
            PatchRequest httppatch = new PatchRequest(url);

            if (headers != null) {
                Set keys = headers.entrySet();
                Iterator iterator = keys.iterator();
                // Every key/value pair becomes a request header
                while (iterator.hasNext()) {
                    Map.Entry mapElement = (Map.Entry) iterator.next();
                    httppatch.addHeader(mapElement.getKey().toString(), mapElement.getValue().toString());
                }
            }
            if (body != null) {
                StringEntity stringEntity = new StringEntity(body.toString(), "UTF-8");
                stringEntity.setContentType("application/json; charset=UTF-8");
                stringEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json;charset=UTF-8"));
                httppatch.setEntity(stringEntity);
            }
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpclient.execute(httppatch);
            SessionState.lastStatusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            result = new JSONObject(EntityUtils.toString(entity));
        } catch (Exception e) {
            System.out.println("Error.." + e);
        }
        return result;
    }
}
