package com.google.android.gms.games;

/** Stand-in for Google Play Games' result codes of its own screens. */
public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
