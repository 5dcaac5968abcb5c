/*
 * Click listener that drops any click arriving within 600 ms of the previous one and passes the
 * rest to singOnClick.
 */
package com.jalberen.inf;

import android.view.View;

/**
 * 禁止点击过快重复订阅的listener
 **/
public abstract class SimpleClickListener implements View.OnClickListener {

    private static final int NOT_CLICK_TIME = 600;
    private long mClick_time;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mClick_time) > NOT_CLICK_TIME) {
            singOnClick(v);
        }
        // The timestamp is updated even for dropped clicks, so taps at 0, 500 and 1000 ms fire
        // only once; a gap of exactly 600 ms is also dropped, since the test is strictly greater.
        mClick_time = currentTimeMillis;
    }

    public abstract void singOnClick(View view);
}
