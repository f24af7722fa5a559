package com.quickblox.core;

/**
 * Stand-in for QuickBlox's client settings (QuickBlox, a chat server that can't be had, is replaced
 * in memory in this folder). Only the application's credentials count: a session needs them. The
 * server is in memory, so the domains and the log level have nothing to act on.
 */
public class QBSettings {

    private static final QBSettings INSTANCE = new QBSettings();
    private String applicationId;
    private String authorizationKey;
    private String authorizationSecret;

    public static QBSettings getInstance() {

        return INSTANCE;
    }

    public void setLogLevel(final LogLevel logLevel) {
    }

    public void setServerApiDomain(final String domain) {
    }

    public void setContentBucketName(final String bucketName) {
    }

    public void setChatServerDomain(final String domain) {
    }

    public synchronized void fastConfigInit(final String applicationId, final String authorizationKey, final String authorizationSecret) {

        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
    }

    /**
     * Whether the application's id, key and secret are all given (the stand-in's own check before a
     * session).
     */
    public synchronized boolean isConfigured() {

        return (applicationId != null) && !applicationId.isEmpty()
                && (authorizationKey != null) && !authorizationKey.isEmpty()
                && (authorizationSecret != null) && !authorizationSecret.isEmpty();
    }
}
