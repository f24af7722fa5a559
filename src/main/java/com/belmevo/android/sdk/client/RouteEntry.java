/*
 * One API route parsed from a "host:path" string. The text before the first colon becomes the host
 * and the text up to the next colon becomes the path, e.g. "a:/b" gives host "a" and path "/b".
 */
package com.belmevo.android.sdk.client;

public class RouteEntry {
	
	final Environment environment;
	
	private String name;
	private String host;
	private String path;

	public RouteEntry(Environment environment, String name, String route) {
		this.environment = environment;
		this.name = name;
		this.host = route.split(":")[0];
		// A route with no colon throws ArrayIndexOutOfBoundsException here.
		this.path = route.split(":")[1];
	}
	
	public String getPath() {
		return this.path;
	}
		
}
