/*
 * Permission name strings for receiving and processing push messages, grouped under a nested
 * permission class.
 */
package com.jalberen;

@SuppressWarnings("ALL")
public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.jalberen.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.jalberen.permission.PROCESS_PUSH_MSG";
    }
}
