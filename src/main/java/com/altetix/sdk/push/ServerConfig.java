/*
 * Picks the push server base URL once, in the static initializer, from the fixed environment
 * constant; the server only changes when that constant is edited.
 */
package com.altetix.sdk.push;

public class ServerConfig {
	enum Environment {
		PUBLIC,
		DEV,
		TEST,
		LOCAL,
		BEIJING,
		ZHANG_TONG
	}
	static final Environment environment = Environment.PUBLIC;
    public static String baseUrl;
    
    static {
		switch (environment) {
			case PUBLIC:
				baseUrl = "https://api.altetix.com/push-v1";
				break;

			case TEST:
				baseUrl = "http://test.api.altetix.com/push-v1";
				break;

			case LOCAL:
				baseUrl = "http://192.168.2.152:5000";
				break;

			case DEV:
				baseUrl = "http://dev.api.altetix.com:8000/push-v1";
				break;
			case BEIJING:
				baseUrl = "http://192.168.2.249/push-v1";
				break;

			case ZHANG_TONG:
				baseUrl = "http://api.partner-portal.example/push-v1";
				break;
			// Every constant has its own case, so this branch is reached only by a constant added
			// without one.
			default:
				baseUrl = "http://dev.api.altetix.com:8000/push-v1";
				

		}
    }
}
