package com.facebook;

/** Stand-in for the Facebook SDK 3.x error that a Graph request answers with. */
public class FacebookRequestError {
    private final int code_;
    private final String message_;

    FacebookRequestError(int code, String message) { code_ = code; message_ = message; }

    public int getErrorCode() { return code_; }
    public String getErrorMessage() { return message_; }
    public String toString() { return "{FacebookRequestError: " + code_ + " " + message_ + "}"; }
}
