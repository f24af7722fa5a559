package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for QuickBlox's list type of user tags (QuickBlox, a chat server that can't be had, is
 * replaced in memory in this folder).
 */
public class StringifyArrayList<E> extends ArrayList<E> {

    public StringifyArrayList() {
    }

    public StringifyArrayList(final Collection<? extends E> items) {

        super(items);
    }
}
