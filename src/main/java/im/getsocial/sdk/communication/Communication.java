/*
 * Base for an HTTP request that runs as a Runnable. run checks the URL, tries either the cache or
 * the network first depending on preferCache, falls back to the other, then reports to the
 * observer. Network responses with status 200 are handed to the shared Cache when it is
 * initialized, and cache reads happen only for GET with useCacheRead on. Subclasses supply getUrl;
 * headers, body and observer are set before run. If refresh is set by the time a completion is
 * reported, run repeats once over the network.
 */
package im.getsocial.sdk.communication;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Communication implements Runnable {

    public enum Method {
        GET,
        POST,
        PUT,
        DELETE
    }

    protected static final int BUFFER_SIZE = 8192;
    /**
     * Connect and read timeouts in milliseconds, the unit setConnectTimeout and setReadTimeout
     * take; CONNECTION_TIMEOUT is also passed to writeStream.
     */
    protected static final int CONNECTION_TIMEOUT = 8192;
    protected static final int READ_TIMEOUT = 8192;
    
    /**
     * Shared by all instances and incremented once per instance to number each log tag.
     */
    private static int count = 0;
    protected String tag = "Communication " + ++Communication.count;

    private Method method = Method.GET;
    private String requestBody;
    private byte[] responseBody;
    private JSONObject responseBodyAsJSONObject;
    private String responseMessage;
    protected int responseCode;
    private Map<String, String> headers = new HashMap<String, String>();
    private CommunicationObserver observer;
    /**
     * Decides whether run tries the cache or the network first.
     */
    protected boolean preferCache = false;
    private boolean useCacheRead = true;

    /**
     * Set after a successful run: true when the result came from the cache. forceRefresh reads it.
     */
    private boolean responseCameFromCache;
    private boolean refresh;

    /**
     * Returns true whenever a status code was received, whatever it is. It returns false with no
     * connectivity or on any exception, including timeouts.
     */
    public boolean communicate() {

        boolean success = false;

        if (!Internet.isConnected()) {
            Log.v(this.tag, "Refusing to communicate, no connectivity");
        }
        else {
            Log.i(this.tag, "Communicating with %s", this.getUrl());
            try {
                HttpURLConnection urlConnection = (HttpURLConnection)(new URL(this.getUrl()).openConnection());
                urlConnection.setRequestMethod(this.method.toString());
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                urlConnection.setReadTimeout(READ_TIMEOUT);
                urlConnection.setDoInput(true);
                for (String name : this.headers.keySet())
                    urlConnection.addRequestProperty(name, this.headers.get(name));

                Log.d(this.tag, urlConnection.getRequestProperties().toString());

                // Fixed-length mode needs the byte count, which can differ from the character
                // count for multibyte text.
                if (this.requestBody != null && this.requestBody.length() > 0) {
                    Log.d(this.tag, "Writing " + Integer.toString(this.requestBody.getBytes().length) + " bytes to stream.");
                    Log.v(this.tag, this.requestBody);
                    urlConnection.setDoOutput(true);
                    urlConnection.setFixedLengthStreamingMode(this.requestBody.getBytes().length);
                    OutputStream outputStream = urlConnection.getOutputStream();
                    Utilities.writeStream(outputStream, this.requestBody, CONNECTION_TIMEOUT);
                }

                this.responseCode = urlConnection.getResponseCode();
                this.responseMessage = urlConnection.getResponseMessage();

                Log.i(this.tag, this.responseCode + " " + this.responseMessage);

                // HttpURLConnection's getInputStream throws for error statuses such as 404. Those
                // land here, count as success with responseBody unchanged, and are not cached
                // because shouldCache requires 200.
                try {
                    this.responseBody = Utilities.readStream(urlConnection.getInputStream());
                    Log.d(this.tag, "Read " + this.responseBody.length + " bytes");
                } catch (IOException e) {
                    // Rethrown so a timeout makes the whole call fail instead of passing as an
                    // empty body.
                    if (e instanceof InterruptedIOException)
                        throw e;
                    Log.d(this.tag, "Nothing to read");
                }

                urlConnection.disconnect();

                success = true;

            } catch (Exception e) {
                Log.w(this.tag, e, e.getClass().getSimpleName());
            }
        }

        return success;
    }

    /**
     * Takes effect only after a cache-served result. It turns off both cache paths so the rerun in
     * run goes to the network and cannot fall back to the cache. It returns whether a refresh is
     * pending.
     */
    public boolean forceRefresh(){

        if(responseCameFromCache) {
            this.preferCache = false;
            this.useCacheRead = false;
            this.refresh = true;
        }
        return this.refresh;
    }

    public Method getMethod() {
        return this.method;
    }

    public String getRequestBody() {
        return this.requestBody;
    }

    public byte[] getResponseBody() {
        return this.responseBody;
    }

    /**
     * Parses once and keeps the parsed object for later calls.
     */
    public JSONObject getResponseBodyAsJSONObject() throws JSONException {
        if (this.responseBodyAsJSONObject == null && this.responseBody == null)
            throw new JSONException("No response body");
        if (this.responseBodyAsJSONObject == null)
            this.responseBodyAsJSONObject = new JSONObject(new String(this.responseBody));
        return this.responseBodyAsJSONObject;
    }

    /** Null when nothing was read, e.g. when there was no connection. */
    public String getResponseBodyAsString() {
        return this.responseBody == null ? null : new String(this.responseBody);
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public abstract String getUrl();

    @Override
    public void run() {

        boolean success = false;
        String url = this.getUrl();

        // A malformed URL skips both cache and network, so the observer receives a failure.
        try {
            new URL(this.getUrl());
        } catch (Exception e) {
            url = null;
        }

        if (url != null) {

            if (this.preferCache) {
                success = this.tryCache();
            } else {
                success = this.communicate();
                if(success) {
                    if(this.shouldCache() && Cache.isInitialized())
                        Cache.getInstance().cache(this);
                }
            }

            // The first attempt was the cache exactly when preferCache is set.
            if (success)
                this.responseCameFromCache = this.preferCache;

            // Fallback example: with preferCache true and a cache miss, the network is tried, and
            // success records responseCameFromCache as false.
            if (!success) {
                if (this.preferCache) {
                    success = this.communicate();
                    if (success) {
                        if(this.shouldCache() && Cache.isInitialized())
                            Cache.getInstance().cache(this);
                    }
                } else {
                    success = this.tryCache();
                }

                if (success)
                    this.responseCameFromCache = !this.preferCache;
            }

        } else {
            Log.w(this.tag, "Can't communicate with a null URL");
        }

        if (this.observer != null) {
            if (success) {
                this.observer.callOnComplete(this);
                // refresh is cleared before the recursive run, so the request repeats only once.
                // That run is network-only and records its result as not from the cache, so
                // forceRefresh cannot trigger again.
                if(this.refresh){
                    this.refresh = false;
                    this.run();
                }
            } else {
                this.observer.callOnFailure(this);
            }


        }

    }

    public void setHeader(String name, String value) {
        this.headers.put(name, value);
    }
    
    protected void setMethod(Method method) {
        this.method = method;
    }

    public void setObserver(CommunicationObserver observer) {
        this.observer = observer;
    }

    public void setPreferCache(boolean preferCache) {
        this.preferCache = preferCache;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
    
    public void setUseCacheRead(boolean state) {
        this.useCacheRead = state;
    }

    /**
     * Only 200 responses are cached; subclasses may override this.
     */
    protected boolean shouldCache() {
        return this.responseCode == HttpURLConnection.HTTP_OK;
    }

    /**
     * Only GET reads the cache, and only when useCacheRead is on. A hit forces responseCode to
     * 200. When the Cache is not initialised, this reports a miss.
     */
    public boolean tryCache() {

        try {
            if (this.method == Method.GET && useCacheRead && Cache.isInitialized()) {
                // Blocks until the cache worker answers; a miss throws NoSuchEntryException,
                // caught below.
                this.responseBody = Cache.getInstance().retrieve(this);
                this.responseCode = HttpURLConnection.HTTP_OK;
                Log.i(this.tag, "Cache hit for %s", this.getUrl());
                return true;
            }
        } catch (Cache.NoSuchEntryException e) {
            Log.i(this.tag, "Cache miss for %s", this.getUrl());
        }

        return false;
    }

}
