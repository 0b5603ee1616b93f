/*
 * Builds a plain View whose onDraw reads the shared History_data arrays directly. A main-looper
 * Runnable keeps it fresh by invalidating the view and posting itself again after 1000 ms.
 * onResume starts that loop and onPause removes the pending post, so repaints run on the timer
 * only while the fragment is visible. graph_view already exists when the first post runs, because
 * onCreateView comes before onResume.
 */
package com.obleria.speed.meter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Draws the download and upload speeds of the last 60 seconds kept in History_data as two lines,
 * scaled to the largest value, redrawn about once a second while the fragment is resumed.
 */
public class Ac_Frag_Graph extends Fragment {

    /**
     * Package-visible so the graph test can compare sampled pixel colors against these values.
     */
    static final int DOWNLOAD_COLOR = Color.rgb(0, 137, 123);
    static final int UPLOAD_COLOR = Color.rgb(230, 81, 0);

    private View graph_view;
    private final Handler graph_handler = new Handler(Looper.getMainLooper());

    private final Runnable graph_refresh = new Runnable() {
        @Override
        public void run() {
            graph_view.invalidate();
            graph_handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        graph_view = new View(getActivity()) {
            // The labels take the top; below them the largest value reaches the top and 0 the bottom.
            @Override
            protected void onDraw(Canvas canvas) {
                float dp = getResources().getDisplayMetrics().density;
                float top = 48 * dp;
                // Starting at 1 keeps the division below from being by zero; when every sample is
                // 0, both lines lie on the bottom edge.
                long max = 1;
                for (int i = 0; i < History_data.SIZE; i++) {
                    max = Math.max(max, Math.max(History_data.Download[i], History_data.Upload[i]));
                }

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(16 * dp);
                paint.setColor(DOWNLOAD_COLOR);
                canvas.drawText("Download", 8 * dp, 20 * dp, paint);
                paint.setColor(UPLOAD_COLOR);
                canvas.drawText("Upload", 8 * dp, 40 * dp, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * dp);
                // Upload is drawn first, so Download is painted over it where the two lines cross.
                for (long[] values : new long[][]{History_data.Upload, History_data.Download}) {
                    Path line = new Path();
                    for (int i = 0; i < History_data.SIZE; i++) {
                        // Spreads the points evenly: with 60 samples, i = 0 sits at x = 0 and i =
                        // 59 at the full width.
                        float x = (float) getWidth() * i / (History_data.SIZE - 1);
                        // Example: with height 448 dp, top 48 dp and a value of max / 2, y = 448 -
                        // 400 / 2 = 248 dp, midway through the plotting band.
                        float y = getHeight() - (getHeight() - top) * values[i] / max;
                        if (i == 0) {
                            line.moveTo(x, y);
                        } else {
                            line.lineTo(x, y);
                        }
                    }
                    // Picks the color by array identity, not by contents.
                    paint.setColor(values == History_data.Download ? DOWNLOAD_COLOR : UPLOAD_COLOR);
                    canvas.drawPath(line, paint);
                }
            }
        };
        return graph_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        graph_handler.post(graph_refresh);
    }

    @Override
    public void onPause() {
        super.onPause();
        graph_handler.removeCallbacks(graph_refresh);
    }
}
