/*
 * Robolectric tests run the speed service with ShadowTrafficStats counters while the test advances
 * the main looper by hand. They then read todaydata, History_data and the notification manager.
 * The second test also launches the usage screen to see the archived day as a row.
 */
package com.obleria.speed.meter;

import static com.obleria.speed.meter.Ac_MainTest.MB;
import static com.obleria.speed.meter.Ac_MainTest.day;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowTrafficStats.*;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.text.format.Formatter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Ac_Speed_SataSpeedTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences today = app.getSharedPreferences("todaydata", 0);

    @Test
    public void tickCountsTrafficIntoTodayHistoryAndNotification() {
        setTotalRxBytes(1000);
        setTotalTxBytes(500);
        setMobileRxBytes(100);
        setMobileTxBytes(50);
        // Must be set before create so that the second tick posts a notification.
        Ac_Speed_SataSpeed.noty_is_Live = true;
        ServiceController<Ac_Speed_SataSpeed> service = Robolectric.buildService(Ac_Speed_SataSpeed.class).create();
        // Runs the tick posted in onCreate, which only records the baselines 1000, 500 and 150.
        ShadowLooper.idleMainLooper();
        assertTrue(Ac_Speed_SataSpeed.Service_is_Live);

        setTotalRxBytes(4000);
        setTotalTxBytes(1500);
        setMobileRxBytes(600);
        setMobileTxBytes(150);
        // One second later the next tick sees down 3000, up 1000, mobile 750 - 150 = 600 and Wi-Fi
        // 3000 + 1000 - 600 = 3400.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(600, today.getLong("MOBILE_DATA", -1));
        assertEquals(3400, today.getLong("WIFI_DATA", -1));
        assertEquals(3000, History_data.Download[History_data.SIZE - 1]);
        assertEquals(1000, History_data.Upload[History_data.SIZE - 1]);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        String text = shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.contains(Formatter.formatShortFileSize(app, 3000) + "/s"));
        assertTrue(text, text.contains(Formatter.formatShortFileSize(app, 1000) + "/s"));

        // Destroy must clear the flag and cancel the notification, leaving none.
        service.destroy();
        assertFalse(Ac_Speed_SataSpeed.Service_is_Live);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void finishedDayMovesToMonthStoreAndUsageScreen() {
        // Stores yesterday as the current DATE, with 5 MB of Wi-Fi and 2 MB of mobile.
        today.edit().putString("DATE", day(1)).putLong("WIFI_DATA", 5 * MB).putLong("MOBILE_DATA", 2 * MB).commit();
        ServiceController<Ac_Speed_SataSpeed> service = Robolectric.buildService(Ac_Speed_SataSpeed.class).create();
        ShadowLooper.idleMainLooper();
        // The first tick archives yesterday and resets the counts; as a baseline tick it adds
        // nothing, so Wi-Fi is exactly 0.
        assertEquals(0, today.getLong("WIFI_DATA", -1));

        ActivityController<Ac_Main> controller = Ac_MainTest.launch(0);
        // Row 1 is yesterday, read back from month_total_data: 5 + 2 = 7 MB.
        assertEquals(day(1) + " 5 MB 2 MB 7 MB", Ac_MainTest.row(controller.get(), 1));
        controller.pause().stop().destroy();
        service.destroy();
    }
}
