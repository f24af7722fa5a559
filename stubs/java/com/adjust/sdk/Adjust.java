package com.adjust.sdk;

/**
 * Stand-in for the Adjust attribution SDK (4.x calls): not Adjust. It sends nothing anywhere; it
 * only keeps the configuration it was started with.
 */
public class Adjust {
	private static AdjustConfig config;

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}
}
