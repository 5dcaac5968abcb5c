/*
 * Static helpers that build view animations on each call, with no shared state. One pair slides a
 * view by translationY while fading it. Another pair turns a view 135 degrees about its centre and
 * back. The last spins a countdown view while showing and then hiding its parent. Callers pair the
 * "out" and "in" methods themselves.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimatorUtils {
    /**
     * Moves the view from 0 to orginY while alpha goes from 0 to 1 over 300 ms, then eases it 20
     * further over 100 ms. For example, orginY = -200 ends at translationY -180. Visibility is not
     * changed here, so the view must already be visible.
     */
    public static void showPhotoIconOutAnim(final View view, float orginY){
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mTranslationOut = ObjectAnimator.ofFloat(view, "translationY", 0, orginY);
        mTranslationOut.setDuration(300);

        final ObjectAnimator mTranslationOutRollback = ObjectAnimator.ofFloat(view, "translationY", orginY,orginY+20);
        mTranslationOutRollback.setDuration(100);

        ObjectAnimator mAlphaOutAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        mAlphaOutAnim.setDuration(300);

        mAnimatorSet.play(mTranslationOut).with(mAlphaOutAnim);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTranslationOutRollback.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Turns the view from 0 to 135 degrees about its centre in 300 ms. fillAfter keeps the drawn
     * result at 135, but as a view animation it changes only drawing, not the view's rotation
     * property or touch area.
     */
    public static void rotationViewOut(View animaiView){
        RotateAnimation mRotationOutAnim = new RotateAnimation(0, 135, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotationOutAnim.setDuration(300);
        mRotationOutAnim.setFillAfter(true);
        animaiView.startAnimation(mRotationOutAnim);
    }

    /**
     * Mirror of rotationViewOut: it starts at 135 and returns to 0, so it matches the pose that
     * rotationViewOut leaves behind.
     */
    public static void rotationViewIn(View animaiView){
        RotateAnimation mRotationInAnim = new RotateAnimation(135, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotationInAnim.setDuration(300);
        mRotationInAnim.setFillAfter(true);
        animaiView.startAnimation(mRotationInAnim);
    }

    /**
     * Moves the view from orginY back to 0 while alpha goes from 1 to 0, then sets it GONE at the
     * end. The view must be made visible again before it is reused.
     */
    public static void showPhotoIconInAnim(final View view, float orginY) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mTranslationIn = ObjectAnimator.ofFloat(view, "translationY", orginY,0);
        mTranslationIn.setDuration(300);

        ObjectAnimator mAlphaInAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        mAlphaInAnim.setDuration(300);

        mAnimatorSet.play(mTranslationIn).with(mAlphaInAnim);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Each cycle spins 0 to 359 degrees in one second, and repeatCount adds extra cycles, so 3
     * gives 4 seconds in all. The parent is shown when the animation starts and hidden when it
     * ends. A cancel also ends the animator, so the parent is hidden then too.
     */
    public static void rotationCountDownView(View countDownView, final View parentView, int repeatCount){
        // The local variable named ObjectAnimator hides the class name, so the factory is reached
        // through its full package name.
        ObjectAnimator ObjectAnimator = android.animation.ObjectAnimator.ofFloat(countDownView, "rotation", 0.0F, 359.0F);
        ObjectAnimator.setDuration(1000);
        ObjectAnimator.setRepeatCount(repeatCount);
        ObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                parentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ObjectAnimator.start();
    }

}
