/*
 * Value holder for one geolocation lookup, built by LocationLoadTask from the parsed response and
 * shared through SessionState.location.
 */
package com.belmevo.android.sdk.client;

public class LocationInfo {
	final Environment environment;
	
	String country;
	String city;
	String ip;
	float latitude;
	float longitude;
	
	public LocationInfo(Environment environment, String country, String city,
			String ip, float latitude, float longitude) {
		this.environment = environment;
		this.country = country;
		this.city = city;
		this.ip = ip;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		// Produces one "Label: value" line per field, each ending in CRLF, e.g. "Country:
		// X\r\nCity: Y\r\n..."; LocationLoadTask writes it to the debug log.
		return "Country: " + this.country + "\r\nCity: " + this.city + "\r\n"
		+"IP: " + this.ip + "\r\n" + "Latitude: " + this.latitude + "\r\n"
		+ "Longitude: " + this.longitude + "\r\n"; 
	}

}
