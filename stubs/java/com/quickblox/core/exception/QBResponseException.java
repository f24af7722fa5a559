package com.quickblox.core.exception;

/**
 * Stand-in for QuickBlox's error answer to a request (QuickBlox, a chat server that can't be had,
 * is replaced in memory in this folder).
 */
public class QBResponseException extends Exception {

    public QBResponseException(final String message) {

        super(message);
    }
}
