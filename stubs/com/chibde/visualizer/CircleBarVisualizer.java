/*
 * Stand-in for the audio visualizer library's CircleBarVisualizer (not served by any registry
 * reachable here): an android.media.audiofx.Visualizer on the player's audio session feeds its
 * waveform to bars drawn around a circle.
 */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class CircleBarVisualizer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public CircleBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6f);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null) {
            return;
        }
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) / 2f;
        int bars = 60;
        for (int i = 0; i < bars; i++) {
            // 8-bit unsigned samples centred on 128: the bar grows with the distance from silence
            int sample = Math.abs((waveform[i * waveform.length / bars] & 0xFF) - 128);
            float length = radius * sample / 128f;
            double angle = 2 * Math.PI * i / bars;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + radius * cos, centerY + radius * sin,
                    centerX + (radius + length) * cos, centerY + (radius + length) * sin, paint);
        }
    }
}
