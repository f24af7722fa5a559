package com.belmevo.android.sdk.sec;

public class Rot13 {
	/**
	 * Shifts every ASCII letter by 13 places; other characters are kept.
	 *
	 * @param input String to be shifted
	 * @return Modified String
	 */
	public static String rot13(String input) {
		// Shifting by 13 is its own inverse, so calling rot13 twice returns the input; e.g. "Ab1"
		// becomes "No1" and back.
		StringBuilder sb = new StringBuilder();
		// Throws NullPointerException on null input; an empty string gives an empty result.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if       (c >= 'a' && c <= 'm') c += 13;
			else if  (c >= 'A' && c <= 'M') c += 13;
			else if  (c >= 'n' && c <= 'z') c -= 13;
			else if  (c >= 'N' && c <= 'Z') c -= 13;
			sb.append(c);
		}
		return sb.toString();
	}
}
