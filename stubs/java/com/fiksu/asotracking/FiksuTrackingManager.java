package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Fiksu tracking SDK (ad tracking). It keeps the events that the SDK would
 * upload to Fiksu's server, one line each, in memory.
 */
public class FiksuTrackingManager {
    public enum RegistrationEvent { EVENT1, EVENT2, EVENT3 }

    public enum PurchaseEvent { EVENT1, EVENT2, EVENT3, EVENT4, EVENT5 }

    public static final List<String> uploaded = new ArrayList<String>();

    public static void initialize(Application application) { uploaded.add("Launch"); }

    public static void uploadRegistration(Context context, RegistrationEvent event) { uploaded.add("Registration " + event); }

    public static void uploadPurchase(Context context, PurchaseEvent event, double value, String currency) {
        uploaded.add("Purchase " + event + " " + value + " " + currency);
    }
}
