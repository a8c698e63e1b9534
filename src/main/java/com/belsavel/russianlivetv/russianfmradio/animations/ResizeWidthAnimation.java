/*
 * Animates a view's width from its width at construction to a target width by rewriting its layout
 * params on each frame and requesting a new layout.
 */
package com.belsavel.russianlivetv.russianfmradio.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {
    private int mWidth;
    private int mStartWidth;
    private View mView;

    public ResizeWidthAnimation(View view, int width) {
        mView = view;
        mWidth = width;
        // Read once here, so the view should already be laid out. If it is not, getWidth returns 0
        // and the animation grows from zero.
        mStartWidth = view.getWidth();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of start and target, so a start of 100, a target of 300 and a time of 0.5
        // give 200.
        int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
        mView.getLayoutParams().width = newWidth;
        // Changing the layout params alone does not resize the view until a new layout pass runs.
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
