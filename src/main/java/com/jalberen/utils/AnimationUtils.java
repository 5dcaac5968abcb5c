/*
 * Holds small stateless animation helpers. They start or stop a frame AnimationDrawable only when
 * its running state calls for it, set a view's scale directly through ViewHelper, animate scale in
 * proportion to a ratio, and build a slide-left translation. Each call works only on the object
 * passed in.
 */
package com.jalberen.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.view.ViewHelper;

public class AnimationUtils {
    public static void startDrawableAnimation(final AnimationDrawable animationDrawable){
        if(animationDrawable != null && !animationDrawable.isRunning()){
            animationDrawable.start();
        }
    }

    public static void stopDrawableAnimation(final AnimationDrawable animationDrawable){
        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    /**
     * Applies the scale at once, with no animation.
     */
    public static void scaleAnimation(View view, float scaleX, float scaleY){
        ViewHelper.setScaleX(view, scaleX);
        ViewHelper.setScaleY(view, scaleY);
    }


    //按比例自动缩放动画
    public static void proportionScaleAnimation(View view, float globalLayoutRatio, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Maps the ratio linearly onto the range 0.4 to 1.0: a ratio of 0 gives 0.4, 0.5 gives 0.7
        // and 1 gives 1.0; a ratio above 1 scales past full size.
        float progress = globalLayoutRatio * 0.6f + 0.4f;
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", progress);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", progress);


        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Both axes run together with the set's duration and linear interpolator; each starts from
        // the view's current scale, since only an end value is given.
        animatorSet.play(animX).with(animY);
        animatorSet.start();
    }

    public static TranslateAnimation moveToViewLeft() {
        // Shifts the view left by its own full width with Y unchanged; the caller must start it,
        // and without setFillAfter the view returns when it ends.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
}
