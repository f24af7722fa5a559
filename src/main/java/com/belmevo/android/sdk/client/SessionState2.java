package com.belmevo.android.sdk.client;

import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Process-wide mutable session state shared by the client and networking code; nothing here
 * synchronizes access across threads.
 */
public class SessionState2 {

    // Application context, api settings and headers

    /**
     * The app/session context
     */
    public static Environment2 sessionHandler;

    public static EventsListener eventsListener;

    /**
     * The Preferences object
     */
    public static SharedPreferences preferences;

    public static boolean debugMode = false;

    public static boolean flagG = false;
    public static boolean flagH = false;

    /**
     * The server access token
     */
    public static String sessionToken;

    /**
     * Location information
     */
    public static LocationInfo sessionStore;

    /**
     * Stores available routes
     */
    public static HashMap routes;

    /**
     * The app uuid
     */
    public static String gameUuid = "";

    /**
     * The app key
     */
    public static String gameKey = "";

    /**
     * Replaces "$uuid" in the "result" route path, so an empty value leaves that path segment
     * empty.
     */
    public static String userUuid = "";

    /**
     * Last request returned status code
     */
    public static int lastStatusCode = 0;

    // The server access

    /**
     * The server url
     */
    public static String apiBaseUrl = "https://api.sdk-backend.example";

    /**
     * The server generated token
     */
    public static String authToken = "";

    /**
     * The server generated UUID
     */
    public static String authUuid = "";

    public static boolean flagQ = false;
}
