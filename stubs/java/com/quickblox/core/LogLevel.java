package com.quickblox.core;

/**
 * Stand-in for QuickBlox's log level (QuickBlox, a chat server that can't be had, is replaced in
 * memory in this folder).
 */
public enum LogLevel {
    NOTHING,
    DEBUG
}
