package com.facebook;

/** Stand-in for the Facebook SDK 3.x error of a dialog that the user closed. */
public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) { super(message); }
}
