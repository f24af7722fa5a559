package com.quickblox.auth.model;

/**
 * Stand-in for QuickBlox's session (QuickBlox, a chat server that can't be had, is replaced in
 * memory in this folder).
 */
public class QBSession {

    private final String token;

    public QBSession(final String token) {

        this.token = token;
    }

    public String getToken() {

        return token;
    }
}
