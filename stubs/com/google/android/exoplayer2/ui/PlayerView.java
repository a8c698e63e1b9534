/*
 * Stand-in for ExoPlayer's PlayerView: a FrameLayout that holds the player and tells its listener
 * when the (undrawn) controller shows on a tap and hides on hideController().
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean controllerShowing = false;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void hideController() {
        setControllerShowing(false);
    }

    /**
     * A tap here only shows the controller and nothing hides it on a timeout, whereas ExoPlayer's
     * PlayerView hides a showing controller on a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControllerShowing(true);
        }
        return true;
    }

    private void setControllerShowing(boolean showing) {
        if (showing != controllerShowing) {
            controllerShowing = showing;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(showing ? VISIBLE : GONE);
            }
        }
    }
}
