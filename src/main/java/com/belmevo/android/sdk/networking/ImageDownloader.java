/*
 * Fetches an image URL with a plain GET and decodes the body into a Bitmap. Any status other than
 * 200 returns null without reading the body. The stream is closed and the entity consumed in a
 * finally block. Any exception aborts the request, is logged, and gives null.
 */
package com.belmevo.android.sdk.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.belmevo.android.sdk.client.DebugLog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads images over HTTP
 */
public class ImageDownloader {

    public static Bitmap downloadBitmap(String url) {
        final DefaultHttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);
        Bitmap bitmap = null;

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                DebugLog.log("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
                return bitmap;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                Bitmap downloaded;
                try {
                    inputStream = entity.getContent();
                    // decodeStream returns null for bytes it cannot decode. The getWidth call then
                    // throws, and the outer catch turns this into a null result.
                    downloaded = BitmapFactory.decodeStream(inputStream);
                    DebugLog.log("IMAGE", "Downloaded Image Width: " + downloaded.getWidth() + " Height: " + downloaded.getHeight());
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
                // Only handed out once the stream was closed without error
                bitmap = downloaded;
            }
        } catch (Exception e) {
            // Aborting releases the connection held by the failed request.
            getRequest.abort();
            Log.e("ImageDownloader", "Something went wrong while retrieving bitmap from " + url + e.toString());
        }

        return bitmap;
    }
}
