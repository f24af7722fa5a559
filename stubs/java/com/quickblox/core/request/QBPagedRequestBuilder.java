package com.quickblox.core.request;

/**
 * Stand-in for QuickBlox's paging of a request (QuickBlox, a chat server that can't be had, is
 * replaced in memory in this folder). Pages count from 1.
 */
public class QBPagedRequestBuilder {

    private final int perPage;
    private final int page;

    public QBPagedRequestBuilder(final int perPage, final int page) {

        this.perPage = perPage;
        this.page = page;
    }

    public int getPerPage() {

        return perPage;
    }

    public int getPage() {

        return page;
    }
}
