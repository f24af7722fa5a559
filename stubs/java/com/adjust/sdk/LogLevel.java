package com.adjust.sdk;

/** Stand-in for Adjust's log levels (see Adjust). */
public enum LogLevel {
	/**
	 * Adjust's own LogLevel has more levels.
	 */
	VERBOSE
}
