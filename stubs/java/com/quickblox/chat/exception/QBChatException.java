package com.quickblox.chat.exception;

/**
 * Stand-in for QuickBlox's chat error (QuickBlox, a chat server that can't be had, is replaced in memory in this folder).
 */
public class QBChatException extends Exception {

    public QBChatException(final String message) {

        super(message);
    }
}
