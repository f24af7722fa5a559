/*
 * Downloads an image by URL and decodes it into bitmap, scaled only when both width and height are
 * non-zero. execute runs a GET that prefers the cache directly via run(). On a 200 the observer
 * decodes the body. Every failed path ends in callObserversOnFailure. Failures that go through
 * onFailure first pass the URL and request body to Cache.purge.
 */
package im.getsocial.sdk.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.communication.BasicCommunication;
import im.getsocial.sdk.communication.Cache;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import java.net.HttpURLConnection;

public class GetImage extends Operation {

    private String url;
    private int width = 0;
    private int height = 0;

    public Bitmap bitmap;

    /**
     * Zero width and height select unscaled decoding in execute.
     */
    public GetImage(String url) {
        this(url, 0, 0);
    }

    public GetImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void execute() {
        BasicCommunication communication = new BasicCommunication(url);
        communication.setPreferCache(true);
        communication.setMethod(Communication.Method.GET);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(final Communication communication) {
                if (communication.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        byte[] imageBytes = communication.getResponseBody();
                        // If either dimension is zero, the image is decoded at its own size. For
                        // example, GetImage(url, 0, 100) ignores the 100, while GetImage(url, 64,
                        // 64) goes through Utilities.getBitmapFromBlob.
                        bitmap = (width == 0 || height == 0) ?
                                BitmapFactory.decodeByteArray(imageBytes,
                                        0,
                                        imageBytes.length) :
                                Utilities.getBitmapFromBlob(imageBytes, width, height, true);

                        // A null result from either decoder is raised as OutOfMemoryError, so it
                        // lands in the same failure branch as a real out-of-memory.
                        if (bitmap == null) {
                            throw new OutOfMemoryError();
                        }
                    } catch (NullPointerException e) {
                        callObserversOnFailure();
                        return;
                    } catch (OutOfMemoryError e) {
                        callObserversOnFailure();
                        return;
                    }
                    if (bitmap != null) {
                        callObserversOnSuccess();
                        return;
                    }
                }

                // Non-200 responses reach this call and go through onFailure, so their cache entry
                // is purged as well.
                onFailure(communication);
            }

            @Override
            protected void onFailure(Communication communication) {
                // This runs before the failure callback for both transport failures and non-200
                // responses.
                Cache.getInstance().purge(communication.getUrl(), communication.getRequestBody());
                callObserversOnFailure();
            }
        });
        communication.run();
    }
}
