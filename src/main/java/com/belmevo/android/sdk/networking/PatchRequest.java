package com.belmevo.android.sdk.networking;

import org.apache.http.client.methods.HttpPost;

/**
 * HTTP PATCH request, built on HttpPost so it can carry a body
 */
public class PatchRequest extends HttpPost {

    /**
     * The entity support inherited from HttpPost lets a JSON body be attached, while getMethod
     * makes the request line say PATCH.
     */
    public PatchRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "PATCH";
    }
}
