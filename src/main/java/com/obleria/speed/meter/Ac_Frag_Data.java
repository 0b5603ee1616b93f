/*
 * Shows Wi-Fi and mobile data use for the last 30 days in a list, with today's row read from the
 * "todaydata" preferences and older rows from JSON entries in the "month_total_data" preferences,
 * keyed by formatted date. Byte counts are divided by 1024 * 1024 into megabytes and turned into
 * MB or GB strings by dataFormat. Running totals t_wifi and t_mobile are rebuilt by createList,
 * adjusted by todayData and shown by show_totals. A background thread posts a refresh to the
 * main-thread handler every second. It updates only today's row, or rebuilds the whole list when
 * the date has changed.
 */
package com.obleria.speed.meter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class Ac_Frag_Data extends Fragment {

    private TextView txt_wifi, txt_mobile, txt_total;
    private AdView mAdView;

    /**
     * This pattern is also the key format for the "month_total_data" entries, so a row finds its
     * history only if stored keys were written with the same pattern.
     */
    private final SimpleDateFormat in_Date = new SimpleDateFormat("MMM dd, yyyy");
    private final DecimalFormat in_Decimal = new DecimalFormat("#.##");

    /**
     * Running totals in MB over every row shown; createList sets them to zero and todayData adds
     * to them.
     */
    private double t_wifi, t_mobile;
    /**
     * The thread's name is its stop flag: the loop runs until the name becomes "stopped".
     */
    private Thread data_up_thread;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * all list and view updates are posted through it.
     */
    private Handler data_handler = new Handler();

    /**
     * Today's values from the last todayData call, so each later call adds only the growth to the
     * totals: a reading of 12 MB after 10 MB adds 2 MB.
     */
    private double now_wifi = 0.0, now_mobile = 0.0;
    /**
     * Date of the last todayData call; the refresh loop compares it with the current date to
     * detect a new day.
     */
    private String now_date = null;
    static final String MEGABYTE = " MB";
    static final String GIGABYTE = " GB";

    private RecyclerView Recycler_Speed;
    List<Time_Picker> month_total_data;
    private InternetSpeedDataAdapter in_Speed_Adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_fr_data, container, false);

        //------------ BANNER-AD ----------------
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        txt_wifi = view.findViewById(R.id.txt_wifi);
        txt_mobile = view.findViewById(R.id.txt_mobile);
        txt_total = view.findViewById(R.id.txt_total);

        //Month Total Data
        Recycler_Speed = view.findViewById(R.id.recycler_speed);
        Recycler_Speed.setHasFixedSize(true);
        LinearLayoutManager Linear = new LinearLayoutManager(getActivity());
        Linear.setOrientation(RecyclerView.VERTICAL);
        Recycler_Speed.setLayoutManager(Linear);
        // Row 0 is changed every second, so a zero change duration stops it from animating on each
        // refresh.
        Recycler_Speed.getItemAnimator().setChangeDuration(0);

        // createList must run before show_totals, because it fills t_wifi and t_mobile, which
        // show_totals displays.
        month_total_data = createList(30);

        in_Speed_Adapter = new InternetSpeedDataAdapter(month_total_data);
        Recycler_Speed.setAdapter(in_Speed_Adapter);

        show_totals();
        delete_old_usage();
        start_data_refresh();
        return view;
    }

    public void start_data_refresh() {
        data_up_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // SimpleDateFormat is not thread-safe, so this thread formats with its own copy.
                final SimpleDateFormat worker_Date = new SimpleDateFormat(in_Date.toPattern());
                // onPause sets the name to "stopped", so the loop ends within about one sleep
                // interval.
                while (!data_up_thread.getName().equals("stopped")) {
                    final Calendar in_Calendar = Calendar.getInstance();
                    final String temp_today = worker_Date.format(in_Calendar.getTime());

                    data_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same day: only the "Today" row is replaced, and todayData adds just
                            // the growth since its last call.
                            if (temp_today.equals(now_date)) {
                                month_total_data.set(0, todayData());
                                in_Speed_Adapter.notifyItemChanged(0);
                            } else {
                                // New day: zeroing these first lets the todayData call inside
                                // createList add today's full value to the freshly zeroed totals,
                                // not its difference from yesterday's last reading.
                                now_wifi = 0.0;
                                now_mobile = 0.0;

                                month_total_data = createList(30);
                                // The adapter keeps its own list reference, so the new list is
                                // handed to it before notifying.
                                in_Speed_Adapter.List_Internet_Data = month_total_data;
                                in_Speed_Adapter.notifyDataSetChanged();

                                month_total_data.set(0, todayData());
                                in_Speed_Adapter.notifyItemChanged(0);
                            }
                            show_totals();
                        }
                    });
                    try {
                        // Sets the one-second refresh interval.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        data_up_thread.setName("started");
        data_up_thread.start();
    }

    public List<Time_Picker> createList(int size) {
        List<Time_Picker> result = new ArrayList<>();
        t_wifi = 0.0;
        t_mobile = 0.0;
        // Each entry maps a date string to a JSON object whose "WIFI_DATA" and "MOBILE_DATA" hold
        // byte counts as strings.
        SharedPreferences hisdates = getActivity().getSharedPreferences("month_total_data", Context.MODE_PRIVATE);

        // Row 1 is today; row i is 1 - i days back, so i = 2 is yesterday and i = 30 is 29 days
        // ago.
        for (int i = 1; i <= size; i++) {
            if (i == 1) {
                result.add(todayData());
            } else {
                Calendar in_Calendar = Calendar.getInstance();
                in_Calendar.add(Calendar.DAY_OF_MONTH, 1 - i);
                String Date = in_Date.format(in_Calendar.getTime());

                double date_wifi = 0.0;
                double date_mobile = 0.0;
                double date_total = 0.0;

                List<String> in_Data = new ArrayList<>();
                if (hisdates.contains(Date)) {
                    String temp_value = hisdates.getString(Date, null);
                    try {
                        JSONObject in_obj = new JSONObject(temp_value);

                        // Bytes to MB: 5242880 / 1048576 gives 5.0.
                        date_wifi = Long.parseLong(in_obj.getString("WIFI_DATA"));
                        date_wifi = date_wifi / (1024 * 1024);

                        date_mobile = Long.parseLong(in_obj.getString("MOBILE_DATA"));
                        date_mobile = date_mobile / (1024 * 1024);

                        date_total = date_wifi + date_mobile;

                        in_Data = dataFormat(date_wifi, date_mobile, date_total);

                        t_wifi = (t_wifi + date_wifi);
                        t_mobile = (t_mobile + date_mobile);

                    } catch (Exception e) {
                        e.printStackTrace();
                        in_Data = dataFormat(0.0, 0.0, 0.0);
                    }
                } else {
                    in_Data = dataFormat(date_wifi, date_mobile, date_total);
                }

                Time_Picker tp = new Time_Picker();
                tp.Date = Date;
                tp.Wifi = in_Data.get(0);
                tp.Mobile = in_Data.get(1);
                tp.Total = in_Data.get(2);
                result.add(tp);
            }
        }
        return result;
    }

    public Time_Picker todayData() {
        Calendar in_Calendar = Calendar.getInstance();
        // Side effect: records today's date for the refresh loop's day-change check.
        now_date = in_Date.format(in_Calendar.getTime());

        double date_wifi = 0.0;
        double date_mobile = 0.0;
        double date_total = 0.0;

        try {
            SharedPreferences pref = getActivity().getSharedPreferences("todaydata", Context.MODE_PRIVATE);

            // Stored as byte counts in longs; a missing key reads as 0.
            date_wifi = pref.getLong("WIFI_DATA", 0);
            date_wifi = date_wifi / (1024 * 1024);

            date_mobile = pref.getLong("MOBILE_DATA", 0);
            date_mobile = date_mobile / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_total = date_wifi + date_mobile;

        List<String> in_Data = dataFormat(date_wifi, date_mobile, date_total);

        // Adds only the change since the previous call; right after a reset of now_wifi and
        // now_mobile, it adds today's whole value.
        t_wifi = (t_wifi + (date_wifi - now_wifi));
        t_mobile = (t_mobile + (date_mobile - now_mobile));

        now_wifi = date_wifi;
        now_mobile = date_mobile;

        Time_Picker tp = new Time_Picker();
        tp.Date = "Today";
        tp.Wifi = in_Data.get(0);
        tp.Mobile = in_Data.get(1);
        tp.Total = in_Data.get(2);
        return tp;
    }

    public void show_totals() {
        // The total is computed from the two running totals, not stored separately.
        List<String> in_All_Data = dataFormat(t_wifi, t_mobile, (t_wifi + t_mobile));
        txt_wifi.setText(in_All_Data.get(0));
        txt_mobile.setText(in_All_Data.get(1));
        txt_total.setText(in_All_Data.get(2));
    }

    /**
     * Returns three strings in the order Wi-Fi, mobile, total. Each value under 1024 MB is shown
     * as MB with at most two decimals, and otherwise divided by 1024 as GB: 100 gives "100 MB",
     * 1536 gives "1.5 GB".
     */
    public List<String> dataFormat(double date_wifi, double date_mobile, double date_total) {
        List<String> temp = new ArrayList<>();
        if (date_wifi < 1024) {
            temp.add(in_Decimal.format(date_wifi) + MEGABYTE);
        } else {
            date_wifi = date_wifi / 1024;
            temp.add(in_Decimal.format(date_wifi) + GIGABYTE);
        }

        if (date_mobile < 1024) {
            temp.add(in_Decimal.format(date_mobile) + MEGABYTE);
        } else {
            date_mobile = date_mobile / 1024;
            temp.add(in_Decimal.format(date_mobile) + GIGABYTE);
        }

        if (date_total < 1024) {
            temp.add(in_Decimal.format(date_total) + MEGABYTE);
        } else {
            date_total = date_total / 1024;
            temp.add(in_Decimal.format(date_total) + GIGABYTE);
        }
        return temp;
    }

    void delete_old_usage() {
        SharedPreferences hisdates = getActivity().getSharedPreferences("month_total_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor hisedate = hisdates.edit();
        // Removes entries from 39 to 999 days ago (i = 40 gives an offset of -39), leaving rows 0
        // to 29 and the days just past them untouched.
        for (int i = 40; i <= 1000; i++) {
            Calendar in_Calendar = Calendar.getInstance();
            in_Calendar.add(Calendar.DAY_OF_MONTH, 1 - i);
            String Date = in_Date.format(in_Calendar.getTime());
            if (hisdates.contains(Date)) {
                hisedate.remove(Date);
            }
        }
        // apply commits all removals together and writes to disk asynchronously.
        hisedate.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        Ac_Speed_SataSpeed.noty_is_Live = true;
        // Renaming first lets a loop that was paused less than a second ago keep running. A new
        // thread is started only if the old one has already exited.
        data_up_thread.setName("started");
        if (!data_up_thread.isAlive()) {
            start_data_refresh();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the refresh loop at its next check; the thread object is kept so onResume can test
        // isAlive.
        data_up_thread.setName("stopped");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
