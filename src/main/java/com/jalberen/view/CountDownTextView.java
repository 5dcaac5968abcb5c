/*
 * A TextView that counts down from a given number of seconds on the main thread. start runs mTick
 * at once. Each run reports the current count and posts itself again one second later, until the
 * count reaches 0 and onFinish is called. Pending ticks are removed on a restart and when the view
 * leaves the window.
 */
package com.jalberen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 倒计时文字：start 后每秒回调剩余秒数，结束时回调 onFinish
 */
public class CountDownTextView extends AppCompatTextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCount;
    private CountDownListener mListener;

    public interface CountDownListener {
        void onTick(CountDownTextView textView, int count);

        void onFinish(CountDownTextView textView);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                // Reports first, then decrements: start(3) gives ticks 3, 2 and 1 about a second
                // apart, then onFinish one second after the 1.
                mListener.onTick(CountDownTextView.this, mCount--);
                mHandler.postDelayed(this, 1000);
            } else {
                mListener.onFinish(CountDownTextView.this);
            }
        }
    };

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int seconds, CountDownListener listener) {
        // Cancels any running countdown, so two tick chains never run at once.
        mHandler.removeCallbacks(mTick);
        mCount = seconds;
        mListener = listener;
        // With zero or negative seconds, onFinish is called straight away.
        mTick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking after detach, so no callback runs for a view that is no longer shown.
        mHandler.removeCallbacks(mTick);
    }
}
