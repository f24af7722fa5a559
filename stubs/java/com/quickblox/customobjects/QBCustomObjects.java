package com.quickblox.customobjects;

import android.os.Bundle;

import com.quickblox.auth.QBAuth;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.server.Server;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for QuickBlox's custom object calls (QuickBlox, a chat server that can't be had, is
 * replaced in memory in this folder). Each call is answered by the in-memory server as the
 * session's user, on the caller's thread; an update changes only the fields it carries.
 */
public class QBCustomObjects {

    public static QBCustomObject createObject(final QBCustomObject object) throws QBResponseException {

        return object(object.getClassName(), Server.get().createObject(QBAuth.getToken(), object.getClassName(),
                object.getFields(), object.getPermission()));
    }

    public static QBCustomObject updateObject(final QBCustomObject object) throws QBResponseException {

        return object(object.getClassName(), Server.get().updateObject(QBAuth.getToken(), object.getClassName(),
                object.getCustomObjectId(), object.getFields(), object.getPermission()));
    }

    /**
     * The bundle is never filled here, unlike QuickBlox, which puts paging details such as the
     * total count in it.
     */
    public static ArrayList<QBCustomObject> getObjects(final String className, final QBRequestGetBuilder builder, final Bundle params) throws QBResponseException {

        final ArrayList<QBCustomObject> objects = new ArrayList<>();

        for (final Map<String, Object> document : Server.get().objects(QBAuth.getToken(), className, builder)) {
            objects.add(object(className, document));
        }
        return objects;
    }

    private static QBCustomObject object(final String className, final Map<String, Object> document) {

        final QBCustomObject object = new QBCustomObject(className, (String) document.remove("_id"));
        document.remove("user_id");
        object.getFields().putAll(document);
        return object;
    }
}
