/*
 * The static arrays are written by the service's main-looper tick and read by the graph's onDraw,
 * both on the main thread.
 */
package com.obleria.speed.meter;

import java.util.Arrays;

/**
 * In-memory download and upload speeds, in bytes per second, of the last 60 seconds; the oldest
 * comes first. Ac_Speed_SataSpeed appends, Ac_Frag_Graph reads.
 */
public class History_data {

    static final int SIZE = 60;
    static final long[] Download = new long[SIZE];
    static final long[] Upload = new long[SIZE];
    static boolean Data_Hasbeen_Set = false;

    static void setZero() {
        Arrays.fill(Download, 0);
        Arrays.fill(Upload, 0);
        Data_Hasbeen_Set = true;
    }

    static void add(long download, long upload) {
        // Shifts both arrays left by one slot and drops index 0, so the newest value always lands
        // at SIZE - 1.
        System.arraycopy(Download, 1, Download, 0, SIZE - 1);
        System.arraycopy(Upload, 1, Upload, 0, SIZE - 1);
        Download[SIZE - 1] = download;
        Upload[SIZE - 1] = upload;
    }
}
