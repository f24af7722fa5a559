package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.auth.QBAuth;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.server.Server;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for QuickBlox's user calls (QuickBlox, a chat server that can't be had, is replaced in
 * memory in this folder). Each call is answered by the in-memory server within the client's
 * session, on the caller's thread.
 */
public class QBUsers {

    public static QBUser signIn(final QBUser user) throws QBResponseException {

        return user(Server.get().signIn(QBAuth.getToken(), user.getLogin(), user.getPassword()));
    }

    public static QBUser signUpSignInTask(final QBUser user) throws QBResponseException {

        Server.get().signUp(QBAuth.getToken(), user.getLogin(), user.getPassword(), user.getFullName(), user.getTags());
        return signIn(user);
    }

    public static QBUser updateUser(final QBUser user) throws QBResponseException {

        return user(Server.get().updateUser(QBAuth.getToken(), user.getId(), user.getFullName(), user.getTags(),
                user.getOldPassword(), user.getPassword()));
    }

    public static void signOut() throws QBResponseException {

        Server.get().signOut(QBAuth.getToken());
    }

    /**
     * The params bundle is left untouched here, as it is in getUsersByIDs, whereas QuickBlox's
     * synchronous calls fill it with the result's paging details, such as the total number of
     * entries.
     */
    public static ArrayList<QBUser> getUsersByLogins(final Collection<String> logins, final QBPagedRequestBuilder paging, final Bundle params) throws QBResponseException {

        return page(Server.get().users(QBAuth.getToken(), "login", logins), paging);
    }

    public static ArrayList<QBUser> getUsersByIDs(final Collection<Integer> ids, final QBPagedRequestBuilder paging, final Bundle params) throws QBResponseException {

        return page(Server.get().users(QBAuth.getToken(), "id", ids), paging);
    }

    private static ArrayList<QBUser> page(final List<Map<String, Object>> users, final QBPagedRequestBuilder paging) {

        final ArrayList<QBUser> page = new ArrayList<>();
        final int from = (paging.getPage() - 1) * paging.getPerPage();

        for (int i = Math.max(from, 0); i < Math.min(from + paging.getPerPage(), users.size()); i++) {
            page.add(user(users.get(i)));
        }
        return page;
    }

    @SuppressWarnings("unchecked")
    private static QBUser user(final Map<String, Object> document) {

        final QBUser user = new QBUser();
        user.setId((Integer) document.get("id"));
        user.setLogin((String) document.get("login"));
        user.setFullName((String) document.get("full_name"));
        user.setTags(new StringifyArrayList<>((List<String>) document.get("tags")));
        return user;
    }
}
