package com.quickblox.customobjects.model;

import java.util.HashMap;

/**
 * Stand-in for QuickBlox's custom object (QuickBlox, a chat server that can't be had, is replaced
 * in memory in this folder): a record of a class, its fields a live map.
 */
public class QBCustomObject {

    private final String className;
    private final String customObjectId;
    private final HashMap<String, Object> fields = new HashMap<>();
    private QBPermissions permission;

    public QBCustomObject(final String className) {

        this(className, null);
    }

    public QBCustomObject(final String className, final String customObjectId) {

        this.className = className;
        this.customObjectId = customObjectId;
    }

    public void put(final String field, final Object value) {

        fields.put(field, value);
    }

    public HashMap<String, Object> getFields() {

        return fields;
    }

    public String getCustomObjectId() {

        return customObjectId;
    }

    public String getClassName() {

        return className;
    }

    public QBPermissions getPermission() {

        return permission;
    }

    public void setPermission(final QBPermissions permission) {

        this.permission = permission;
    }
}
