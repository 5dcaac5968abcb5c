/*
 * Callback fired when a chat name is clicked, receiving the uid string.
 */
package com.jalberen.inf;

public interface ChatNameItemClickListener {
    void onNameClickListener(String uid);
}
