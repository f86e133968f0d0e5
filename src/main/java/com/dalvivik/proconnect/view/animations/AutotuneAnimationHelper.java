/*
 * Loops a fade animation over three left/right pairs of image views until cancelled. The appearing
 * chain fades in pair one, then pair two, then pair three. When it stops, a disappearing animation
 * fades all six out together, and when that stops the appearing chain is rebuilt and started
 * again. The two current chains are kept in fields so cancelAnimation can stop whichever exists.
 */
package com.dalvivik.proconnect.view.animations;

import android.view.View;
import android.widget.ImageView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

public class AutotuneAnimationHelper {

    /**
     * Milliseconds per fade step, used for each appearing stage and for the fade-out. One full
     * cycle is therefore 3 × 400 = 1200 ms of staged fade-in plus 400 ms of fade-out, 1600 ms in
     * all.
     */
    private static final int APPEARING_ALPHA_DURATION = 400;

    private ImageView mLeftOneImageView;
    private ImageView mLeftTwoImageView;
    private ImageView mLeftThreeImageView;
    private ImageView mRightOneImageView;
    private ImageView mRightTwoImageView;
    private ImageView mRightThreeImageView;
    /**
     * Replaced by a new chain on every cycle and null until startAnimation first runs.
     */
    private ViewAnimator appearingAlphaAnimation;
    /**
     * Null until the first appearing chain has stopped, so it can still be null when
     * cancelAnimation runs.
     */
    private ViewAnimator disappearingAlphaAnimation;

    public AutotuneAnimationHelper(ImageView leftOneImageView, ImageView leftTwoImageView, ImageView leftThreeImageView,
                                   ImageView rightOneImageView, ImageView rightTwoImageView, ImageView rightThreeImageView) {
        this.mLeftOneImageView = leftOneImageView;
        this.mLeftTwoImageView = leftTwoImageView;
        this.mLeftThreeImageView = leftThreeImageView;
        this.mRightOneImageView = rightOneImageView;
        this.mRightTwoImageView = rightTwoImageView;
        this.mRightThreeImageView = rightThreeImageView;
    }

    public void startAnimation() {
        startAlphaAnimation();
    }

    public void cancelAnimation() {
        // Null checks let cancelAnimation be called before startAnimation, or before the first
        // fade-out has been created.
        if (appearingAlphaAnimation != null) {
            appearingAlphaAnimation.cancel();
        }
        if (disappearingAlphaAnimation != null) {
            disappearingAlphaAnimation.cancel();
        }
    }

    private void startAlphaAnimation() {
        // Each thenAnimate stage begins after the previous one, and the two views in a stage fade
        // together, so the order inside a stage does not matter.
        appearingAlphaAnimation = ViewAnimator
                .animate(mLeftOneImageView, mRightOneImageView)
                    .alpha(0, 1)
                    .accelerate()
                    .duration(APPEARING_ALPHA_DURATION)
                .thenAnimate(mLeftTwoImageView, mRightTwoImageView)
                    .alpha(0, 1)
                    .accelerate()
                    .duration(APPEARING_ALPHA_DURATION)
                .thenAnimate(mRightThreeImageView, mLeftThreeImageView)
                    .alpha(0, 1)
                    .accelerate()
                    .duration(APPEARING_ALPHA_DURATION)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Hands over to the fade-out, which calls back into startAlphaAnimation
                        // and closes the loop.
                        stopAlphaAnimation();
                    }
                })
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // All six views are made visible once the chain starts so their alpha
                        // changes can be seen.
                        mLeftOneImageView.setVisibility(View.VISIBLE);
                        mLeftTwoImageView.setVisibility(View.VISIBLE);
                        mLeftThreeImageView.setVisibility(View.VISIBLE);
                        mRightOneImageView.setVisibility(View.VISIBLE);
                        mRightTwoImageView.setVisibility(View.VISIBLE);
                        mRightThreeImageView.setVisibility(View.VISIBLE);
                    }
                });

        appearingAlphaAnimation.start();
    }

    private void stopAlphaAnimation() {
        disappearingAlphaAnimation =  ViewAnimator
                .animate(mLeftOneImageView, mLeftTwoImageView, mLeftThreeImageView,
                        mRightOneImageView, mRightTwoImageView, mRightThreeImageView)
                    .alpha(1, 0)
                    .accelerate()
                    .duration(APPEARING_ALPHA_DURATION)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Starts the next cycle with a fresh appearing chain, which also replaces
                        // appearingAlphaAnimation.
                        startAlphaAnimation();
                    }
                })
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {

                    }
                });

        disappearingAlphaAnimation.start();
    }

}
