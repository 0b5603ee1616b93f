/*
 * Robolectric tests drive Ac_Main through its launcher intent and check the usage list, the
 * graph's pixels, the back-press interstitial and the start of the speed service. Each test feeds
 * in data through the static state in History_data and through SharedPreferences written before
 * launch. Every test tears its activity down through pause, stop and destroy.
 */
package com.obleria.speed.meter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class Ac_MainTest {

    /**
     * Sizes in these tests are 1024-based, so 2 * MB is shown as 2 MB.
     */
    static final long MB = 1024 * 1024;
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts Ac_Main as the launcher does, from the manifest's launcher intent. */
    static ActivityController<Ac_Main> launch(int poss) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        // The poss extra picks the first fragment: 0 gives Ac_Frag_Data and 1 gives the graph, as
        // the tests below rely on.
        main.setClassName(app, info.activityInfo.name).putExtra("poss", poss);
        // setup runs create, start and resume, so the effects of onResume have already happened
        // when it returns.
        return Robolectric.buildActivity(Ac_Main.class, main).setup();
    }

    static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Uses the same pattern as the service, so the keys and row labels match.
        return new SimpleDateFormat("MMM dd, yyyy").format(calendar.getTime());
    }

    /** The texts of a row's views, joined by spaces; row -1 is the totals above the list. */
    static String row(Ac_Main activity, int position) {
        // Row -1 is the parent of txt_wifi. Every child of either row must be a TextView, and a
        // list row must be laid out, or the holder lookup returns null.
        ViewGroup row = (ViewGroup) (position < 0 ? activity.findViewById(R.id.txt_wifi).getParent()
                : ((RecyclerView) activity.findViewById(R.id.recycler_speed)).findViewHolderForAdapterPosition(position).itemView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void launcherOpensUsageScreenAndStartsMeter() {
        // Clears the flag and dirties one slot, so the assertions below pass only if the launch
        // reset History_data.
        History_data.Data_Hasbeen_Set = false;
        History_data.Download[0] = 5;
        ActivityController<Ac_Main> controller = launch(0);

        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_set_fragment) instanceof Ac_Frag_Data);
        assertTrue(History_data.Data_Hasbeen_Set);
        assertEquals(0, History_data.Download[0]);
        assertEquals(Ac_Speed_SataSpeed.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("com.tofabd.internetmeter", shadowOf(app).getBroadcastIntents().get(0).getAction());
        controller.pause().stop().destroy();
    }

    @Test
    public void usageScreenShowsThirtyDaysSumsThemAndPrunesOldOnes() {
        app.getSharedPreferences("todaydata", 0).edit().putLong("WIFI_DATA", 2 * MB).putLong("MOBILE_DATA", MB).commit();
        app.getSharedPreferences("month_total_data", 0).edit()
                .putString(day(1), "{\"WIFI_DATA\":\"" + 1536 * MB + "\",\"MOBILE_DATA\":\"3623878\"}")
                .putString(day(2), "not json")
                .putString(day(38), "{}").putString(day(39), "{}").putString(day(999), "{}").putString(day(1000), "{}")
                .commit();
        ActivityController<Ac_Main> controller = launch(0);
        Ac_Main activity = controller.get();

        assertEquals(30, ((RecyclerView) activity.findViewById(R.id.recycler_speed)).getAdapter().getItemCount());
        assertEquals("Today 2 MB 1 MB 3 MB", row(activity, 0));
        assertEquals(day(1) + " 1.5 GB 3.46 MB 1.5 GB", row(activity, 1));
        // Days with no stored or readable data still get a zero row, which fills the list to 30.
        assertEquals(day(2) + " 0 MB 0 MB 0 MB", row(activity, 2));
        assertEquals(day(3) + " 0 MB 0 MB 0 MB", row(activity, 3));
        // Totals: Wi-Fi 2 + 1536 = 1538 MB, shown as 1.5 GB; mobile 1 + 3.456 = 4.46 MB; all
        // 1542.46 MB / 1024 = 1.506, shown as 1.51 GB.
        assertEquals("1.5 GB 4.46 MB 1.51 GB", row(activity, -1));
        SharedPreferences stored = app.getSharedPreferences("month_total_data", 0);
        // Keys 38 and 1000 days old survive while 39 and 999 are removed, so only a bounded range
        // of old days is pruned.
        assertTrue(stored.contains(day(38)));
        assertFalse(stored.contains(day(39)));
        assertFalse(stored.contains(day(999)));
        assertTrue(stored.contains(day(1000)));
        controller.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphScreenDrawsHistory() {
        History_data.setZero();
        // Sixty adds fill every slot, which gives max 100, so Download 100 lies at y = top and
        // Upload 50 halfway between top and the bottom.
        for (int i = 0; i < History_data.SIZE; i++) {
            History_data.add(100, 50);
        }
        ActivityController<Ac_Main> controller = launch(1);
        View graph = ((ViewGroup) controller.get().findViewById(R.id.frame_set_fragment)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));

        int top = Math.round(48 * graph.getResources().getDisplayMetrics().density);
        assertEquals(Ac_Frag_Graph.DOWNLOAD_COLOR, bitmap.getPixel(graph.getWidth() / 2, top));
        assertEquals(Ac_Frag_Graph.UPLOAD_COLOR, bitmap.getPixel(graph.getWidth() / 2, (graph.getHeight() + top) / 2));
        controller.pause().stop().destroy();
    }

    @Test
    public void backShowsLoadedInterstitialThenFinishes() {
        ActivityController<Ac_Main> controller = launch(0);
        Ac_Main activity = controller.get();
        // The stubs' InterstitialAd reports loaded as soon as loadAd runs, so the launch has
        // already loaded one.
        assertTrue(activity.interstitials.isLoaded());
        activity.onBackPressed();
        // Showing the ad clears loaded and calls onAdClosed at once, after which the activity must
        // be finishing.
        assertFalse(activity.interstitials.isLoaded());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        controller = launch(0);
        activity = controller.get();
        // A fresh ad that was never loaded checks that back still finishes when there is nothing
        // to show.
        activity.interstitials = new InterstitialAd(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
