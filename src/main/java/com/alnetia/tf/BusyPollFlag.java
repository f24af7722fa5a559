/*
 * One-way flag: mark() sets it and is_ready() polls it; volatile makes the write visible across
 * threads.
 */
package com.alnetia.tf;

class BusyPollFlag {
    volatile boolean flag_ = false;

    boolean is_ready() { return flag_; }
    void mark() { flag_ = true; }
}
