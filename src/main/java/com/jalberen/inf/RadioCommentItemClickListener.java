/*
 * Callback fired when a radio comment item is clicked, receiving its id, uuid and name.
 */
package com.jalberen.inf;

public interface RadioCommentItemClickListener {
    void onCommentItemListener(String id,String uuid,String name);
}
