package com.belmevo.android.sdk.client;

import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Process-wide mutable session state shared by the client and networking code; nothing here
 * synchronizes access across threads.
 */
public class SessionState {

    // Application context, api settings and headers

    /**
     * The app/session context
     */
    public static Environment environment;

    /**
     * Static like every field here, so it lives for the process and outlasts any one activity.
     */
    public static EventsListener eventsListener;

    /**
     * The Preferences object
     */
    public static SharedPreferences preferences;

    /**
     * Defaults to false; once set, it applies to every later reader in the process.
     */
    public static boolean debugMode = false;

    public static boolean flagG = false;
    public static boolean flagH = false;

    /**
     * Set once location and routes are retrieved; read by the startup task's wait loop on another
     * thread
     */
    public static volatile boolean initialized = false;

    /**
     * A joined game that has not yet reported its score or forfeit
     */
    public static boolean gameInProgress = false;

    /**
     * Allows the score of the joined game to be submitted once
     */
    public static boolean canSubmitScore = false;

    /**
     * Set when Profile or Settings is opened from the Result screen, so their back returns there
     */
    public static boolean openedFromResult = false;

    /**
     * The device id, sent as device_uuid at sign-up
     */
    public static String deviceId;

    /**
     * Location information
     */
    public static LocationInfo location;

    /**
     * Stores available routes
     */
    public static HashMap<String, RouteEntry> routes;

    /**
     * The app uuid
     */
    public static String gameUuid = "";

    /**
     * The joined tournament's uuid
     */
    public static String tournamentUuid = "";

    /**
     * The joined participation's uuid. Replaces "$uuid" in the "result" route path, so an empty
     * value leaves that path segment empty.
     */
    public static String participationUuid = "";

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
     * The geolocation lookup url, from the system property "belmevo.geo.url"
     */
    public static String geoLocationUrl = System.getProperty("belmevo.geo.url", "http://ip-api.com/json");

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
