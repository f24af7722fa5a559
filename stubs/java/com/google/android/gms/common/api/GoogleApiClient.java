package com.google.android.gms.common.api;

/** Stand-in for Google Play services' API client (a sign-in service): connected or not. */
public class GoogleApiClient {
    private boolean connected_;

    public boolean isConnected() { return connected_; }

    /**
     * This connects at once with no callbacks, where Play services connects asynchronously.
     */
    public void connect() { connected_ = true; }

    public void disconnect() { connected_ = false; }
}
