package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

/**
 * Stand-in for QuickBlox's user (QuickBlox, a chat server that can't be had, is replaced in memory
 * in this folder). The server never hands a password back.
 */
public class QBUser {

    /**
     * Only these fields; the QuickBlox QBUser also holds e-mail, phone, custom data and more.
     */
    private Integer id;
    private String login;
    private String password;
    private String oldPassword;
    private String fullName;
    private StringifyArrayList<String> tags = new StringifyArrayList<>();

    /**
     * Copies what the server answered (id, login, full name, tags) onto another user.
     */
    public void copyFieldsTo(final QBUser user) {

        user.id = id;
        user.login = login;
        user.fullName = fullName;
        user.tags = new StringifyArrayList<>(tags);
    }

    public Integer getId() {

        return id;
    }

    public void setId(final Integer id) {

        this.id = id;
    }

    public String getLogin() {

        return login;
    }

    public void setLogin(final String login) {

        this.login = login;
    }

    public String getPassword() {

        return password;
    }

    public void setPassword(final String password) {

        this.password = password;
    }

    public String getOldPassword() {

        return oldPassword;
    }

    public void setOldPassword(final String oldPassword) {

        this.oldPassword = oldPassword;
    }

    public String getFullName() {

        return fullName;
    }

    public void setFullName(final String fullName) {

        this.fullName = fullName;
    }

    public StringifyArrayList<String> getTags() {

        return tags;
    }

    public void setTags(final StringifyArrayList<String> tags) {

        this.tags = tags;
    }
}
