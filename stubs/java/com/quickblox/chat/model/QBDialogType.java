package com.quickblox.chat.model;

/**
 * Stand-in for QuickBlox's dialog types (QuickBlox, a chat server that can't be had, is replaced in memory in this folder). The position plus one is the server's type code, so the
 * order stays.
 */
public enum QBDialogType {
    PUBLIC_GROUP,
    GROUP,
    PRIVATE
}
