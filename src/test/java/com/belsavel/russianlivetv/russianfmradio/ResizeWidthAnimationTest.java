/*
 * Drives ResizeWidthAnimation by hand with a linear interpolator over 1000 ms, on a view 100 px
 * wide with a target of 300, and checks the width at the midpoint and at the end.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.belsavel.russianlivetv.russianfmradio.animations.ResizeWidthAnimation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResizeWidthAnimationTest extends AppTest {
    @Test
    public void widthMovesFromTheViewsWidthToTheTarget() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        // Gives the view a measured width of 100, which the animation takes as its start.
        view.layout(0, 0, 100, 50);
        ResizeWidthAnimation animation = new ResizeWidthAnimation(view, 300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setStartTime(0);
        // initialize must run before getTransformation.
        animation.initialize(100, 50, 1080, 1920);
        animation.getTransformation(500, new Transformation());
        // At 500 of 1000 ms the linear fraction is 0.5, so the width is 100 + (300 - 100) × 0.5 =
        // 200.
        assertEquals(200, view.getLayoutParams().width);
        animation.getTransformation(1000, new Transformation());
        // At the end the fraction is 1, giving the target 300.
        assertEquals(300, view.getLayoutParams().width);
    }
}
