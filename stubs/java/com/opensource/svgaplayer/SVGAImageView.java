// Stand-in for SVGAPlayer's SVGAImageView (an animation renderer not rebuilt here; the library is
// not served by the package registries). Own plain code, no animation: startAnimation() runs the
// requested loops at once (onRepeat between loops, onFinished after the last); with loops 0
// (endless) it calls onRepeat once and stays "animating" until stopAnimation(), which calls
// onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private int played;
    private int run;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Number of plays; 0 plays until stopAnimation(). */
    public void setLoops(int loops) {
        this.loops = Math.max(0, loops);
    }

    /** Whether the drawable is removed when the animation stops. */
    public void setClearsAfterStop(boolean clears) {
        this.clearsAfterStop = clears;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        animating = true;
        played = 0;
        final int thisRun = ++run;
        main.post(new Runnable() {
            @Override
            public void run() {
                while (animating && run == thisRun) {
                    if (callback != null) {
                        // Called once per loop, always with frame 0 and 100%. The library reports
                        // every frame as the animation plays.
                        callback.onStep(0, 1.0);
                    }
                    played++;
                    if (loops > 0 && played >= loops) {
                        finish();
                        return;
                    }
                    if (callback != null) {
                        callback.onRepeat();
                    }
                    if (loops == 0) {
                        return; // endless: stays on until stopAnimation()
                    }
                }
            }
        });
    }

    public void stopAnimation() {
        if (animating) {
            finish();
        }
    }

    private void finish() {
        animating = false;
        run++;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
