/*
 * A started service runs measure once straight away and then every second on the main looper,
 * turning the cumulative TrafficStats counters into per-second deltas. Each tick reads and
 * rewrites the day's counters in SharedPreferences, and it replaces the ongoing speed notification
 * when noty_is_Live is set. onCreate sets Service_is_Live and creates the channel the notification
 * needs. onDestroy clears the flag, stops the ticks and removes the notification.
 */
package com.obleria.speed.meter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Formatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each second adds the bytes since the last reading to "todaydata" (mobile to MOBILE_DATA, the rest
 * to WIFI_DATA; a past DATE moves first to "month_total_data"), and the speeds to History_data.
 */
public class Ac_Speed_SataSpeed extends Service {

    static boolean Service_is_Live = false;
    static boolean noty_is_Live = false;
    static final int NOTY_ID = 1;
    static final String CHANNEL = "speed";

    /**
     * Day keys follow this pattern in the default locale, so archive keys in month_total_data must
     * be read back with the same format.
     */
    private final SimpleDateFormat in_Date = new SimpleDateFormat("MMM dd, yyyy");
    private final Handler speed_handler = new Handler(Looper.getMainLooper());
    // The first reading is only the baseline.
    private long last_rx = -1, last_tx, last_mobile;

    private final Runnable speed_tick = new Runnable() {
        @Override
        public void run() {
            measure();
            speed_handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Service_is_Live = true;
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL, "Speed", NotificationManager.IMPORTANCE_LOW));
        speed_handler.post(speed_tick);
    }

    void measure() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();

        SharedPreferences pref = getSharedPreferences("todaydata", MODE_PRIVATE);
        String today = in_Date.format(new Date());
        // Because this defaults to today, a first run with no stored DATE archives nothing.
        String day = pref.getString("DATE", today);
        long wifi_data = pref.getLong("WIFI_DATA", 0);
        long mobile_data = pref.getLong("MOBILE_DATA", 0);

        // The day change is handled before this tick's traffic is added, so bytes from the first
        // tick after midnight count toward the new day.
        if (!day.equals(today)) {
            try {
                // The counts are stored as strings inside the JSON, keyed by the finished day's
                // date text.
                JSONObject in_obj = new JSONObject().put("WIFI_DATA", String.valueOf(wifi_data))
                        .put("MOBILE_DATA", String.valueOf(mobile_data));
                getSharedPreferences("month_total_data", MODE_PRIVATE).edit().putString(day, in_obj.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wifi_data = 0;
            mobile_data = 0;
        }

        // Nothing is counted or graphed on the baseline tick.
        if (last_rx >= 0) {
            long down = rx - last_rx;
            long up = tx - last_tx;
            long mobile_now = mobile - last_mobile;
            mobile_data += mobile_now;
            // Wi-Fi is all traffic that is not mobile. Example: rx 1000 to 4000, tx 500 to 1500
            // and mobile 150 to 750 give down 3000, up 1000, mobile 600 and Wi-Fi 3000 + 1000 -
            // 600 = 3400.
            wifi_data += down + up - mobile_now;
            History_data.add(down, up);
            if (noty_is_Live) {
                getSystemService(NotificationManager.class).notify(NOTY_ID, speedNotification(down, up));
            }
        }
        last_rx = rx;
        last_tx = tx;
        last_mobile = mobile;

        // DATE is rewritten to today on every tick, which is how the first tick of the next day
        // sees a change.
        pref.edit().putString("DATE", today).putLong("WIFI_DATA", wifi_data)
                .putLong("MOBILE_DATA", mobile_data).apply();
    }

    /**
     * Rebuilt on every tick with the same NOTY_ID, so each notify replaces the previous one, and
     * setOnlyAlertOnce keeps those updates from alerting again.
     */
    Notification speedNotification(long down, long up) {
        return new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Download " + Formatter.formatShortFileSize(this, down) + "/s  Upload "
                        + Formatter.formatShortFileSize(this, up) + "/s")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Service_is_Live = false;
        speed_handler.removeCallbacks(speed_tick);
        getSystemService(NotificationManager.class).cancel(NOTY_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
