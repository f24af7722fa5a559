package com.adjust.sdk;

import android.content.Context;

/** Stand-in for Adjust's configuration (see Adjust): the app token, environment and log level. */
public class AdjustConfig {
	final Context context;
	final String appToken;
	final String environment;
	LogLevel logLevel;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
