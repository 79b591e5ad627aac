/*
 * Shows a grid of other apps when the user leaves the app, and a rating dialog on back. The app
 * list comes from a JSON response that requestExitApps fetches on a new thread and stores in
 * PreferenceStore under exit_json, together with a fetch time. chooseExitSource compares that time
 * with now to decide between fetching again and reusing the cache. loadCachedApps parses the cache
 * into three static parallel lists behind the grid adapter, and the responseReceived flag stops
 * the fetch-and-load cycle from repeating while the cache stays empty.
 */
package com.calrivel.indianbrowser.Splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrivel.indianbrowser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import adapter.MoreAppsAdapter;
import util.ApiClient;
import util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARY_BackSplash extends Activity {

    /**
     * Parallel lists: index i in each one refers to the same app. Being static, they outlive this
     * activity and keep the last parsed list until a non-empty array replaces them.
     */
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static ArrayList<String> logoUrls = new ArrayList<>();
    public GridView appGrid;
    public PreferenceStore preferences;
    /**
     * Whole hours between the stored fetch time and now, truncated toward zero; written only by
     * chooseExitSource.
     */
    public int hoursSinceExit;
    /**
     * Link of the last grid item clicked, overwritten on each click.
     */
    public Uri selectedUri;
    /**
     * Set once any fetch ends, so an empty or missing cached list triggers at most one
     * fetch per activity instance.
     */
    public boolean responseReceived = false;

    /**
     * Runs ApiClient.fetchExitApps on a new thread. Both callbacks set responseReceived first, so
     * loadCachedApps, reached from either path, will not start another fetch if the cache is still
     * empty.
     */
    public final void requestExitApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.fetchExitApps(new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String response) {
                        responseReceived = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        // Success overwrites the cached JSON and stamps the fetch time in the same
                        // dd-MM-yyyy HH:mm:ss form that chooseExitSource parses.
                        preferences.putString("exit_json", response);

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String currentDateTimeString = sdf.format(cal.getTime());

                        preferences.putString("time_of_get_app_EXIT", currentDateTimeString);

                        // With the stamp just written, the hour difference is 0, so
                        // chooseExitSource falls through to loadCachedApps and shows the new data.
                        chooseExitSource();

                    }

                    @Override
                    public void onFailure(int code, String response) {
                        responseReceived = true;
                        // Failure leaves the old cache in place and shows whatever it holds.
                        loadCachedApps();
                    }
                });

            }
        }).start();
    }

    /**
     * Decides whether the cached list is fresh enough. Both times go through the same formatter,
     * so they are compared at whole-second precision.
     */
    public final void chooseExitSource() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateTimeString = sdf.format(cal.getTime());
        String saved_date_time = preferences.getString("time_of_get_app_EXIT");
        Date d1;
        Date d2;
        try {
            d1 = sdf.parse(currentDateTimeString);
            // If the stored time is missing or can't be parsed, the catch sets hours to 0. That
            // counts as fresh and goes to loadCachedApps, which fetches only if the cache itself
            // is empty.
            d2 = sdf.parse(saved_date_time);

            long difference = d1.getTime() - d2.getTime();
            // Milliseconds are divided by 3,600,000 and truncated. Stored 10:00:00 and now
            // 17:30:00 give 27,000,000 ms, so 7 hours and a refetch; now 15:59:59 gives 5, and the
            // cache is kept.
            hoursSinceExit = (int) (difference / (1000 * 60 * 60));

        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceExit = 0;
        }
        // The cached list is reused for six hours
        if (hoursSinceExit < 0 || hoursSinceExit >= 6) {
            // Reached when hours is negative (device clock set back before the stamp) or 6 or
            // more. A fetch starts only when a network is connected or connecting; otherwise the
            // stale cache is shown.
            boolean connectStatus = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                connectStatus = true;
            }
            if (connectStatus) {
                requestExitApps();
            } else {
                loadCachedApps();
            }
        } else {
            loadCachedApps();
        }
    }

    /**
     * Fills the static lists from the cached JSON array "user" and sets the grid adapter; an empty
     * or missing cache starts a fetch instead, until a fetch has ended.
     */
    public final void loadCachedApps() {
        String cachedJson = preferences.getString("exit_json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject jsonObj = new JSONObject(cachedJson);

                // The cache must be an object holding a user array. Any other shape throws
                // JSONException, which is printed and leaves the lists and grid as they were.
                JSONArray users = jsonObj.getJSONArray("user");

                // The lists are cleared only when the new array has entries, so an empty array
                // keeps the previous contents.
                if (users.length() > 0) {
                    logoUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject appJson = users.getJSONObject(i);

                        String appName = appJson.getString("app_name");
                        String packageName = appJson.getString("app_package_name");
                        String logoUrl = appJson.getString("app_logo");
                        // The banner value is read and dropped, but getString still throws if the
                        // key is absent. That ends parsing with the lists partly refilled and no
                        // new adapter set.
                        appJson.getString("app_banner");


                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + packageName);
                        System.out.println("photo_icon -" + logoUrl);


                        logoUrls.add(logoUrl);
                        appNames.add(appName);
                        // Each package name is appended to the store details URL prefix as its id
                        // parameter, so appLinks holds store pages rather than package names.
                        String apkLink = "https://play.google.com/store/apps/details?id=" + packageName;
                        appLinks.add(apkLink);
                    }
                    final MoreAppsAdapter adapter = new MoreAppsAdapter(ARY_BackSplash.this, appLinks, logoUrls, appNames);
                    // This method can be reached from the fetch callbacks and may run off the main
                    // thread, so the adapter is attached through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);
                        }
                    });
                } else {
                    if (!responseReceived) {
                        requestExitApps();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!responseReceived) {
            requestExitApps();
        }
        // The click listener is installed on every call, including when the cache was empty or
        // unparsable and no adapter was set.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent;
                // Positions at or beyond the list length are wrapped back into range: with 4
                // links, position 9 gives 9/4 = 2, so 9 - 8 = 1 and the second link opens. Both
                // branches open the link with ACTION_VIEW and show a toast when no activity
                // handles it.
                if (i / appLinks.size() >= 1) {
                    i -= (i / appLinks.size()) * appLinks.size();
                    selectedUri = Uri.parse(appLinks.get(i));
                    selectedUri = Uri.parse(appLinks.get(i));
                    intent = new Intent(Intent.ACTION_VIEW, selectedUri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(ARY_BackSplash.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {

                    selectedUri = Uri.parse(appLinks.get(i));
                    intent = new Intent(Intent.ACTION_VIEW, selectedUri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(ARY_BackSplash.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Back shows a rating dialog instead of leaving. Each star handler fills stars 1 to n and
     * empties the rest. Only stars 4 and 5 open this app's page through a market: URI; star 3 only
     * shows a thank-you toast.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(ARY_BackSplash.this, R.style.ThemeRateDialog);
        // Touching outside cancels the dialog and leaves the user on this screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.ary_rate_dlg);
        // The RateEffect animation style is applied to the dialog window as it appears and
        // disappears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.RateEffect;
        final ImageView yes = dialog.findViewById(R.id.btn_yes);
        final ImageView no = dialog.findViewById(R.id.btn_no);

        final ImageView star1 = dialog.findViewById(R.id.rate_1);
        final ImageView star2 = dialog.findViewById(R.id.rate_2);
        final ImageView star3 = dialog.findViewById(R.id.rate_3);
        final ImageView star4 = dialog.findViewById(R.id.rate_4);
        final ImageView star5 = dialog.findViewById(R.id.rate_5);
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star2.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                star4.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                star5.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star2.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                star4.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                star5.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star3.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star2.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star4.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                star5.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                Toast.makeText(ARY_BackSplash.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star4.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star2.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star5.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_unfill));
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ARY_BackSplash.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star5.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star1.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star2.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star4.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                star3.setImageDrawable(getResources().getDrawable(R.drawable.ary_rate_dl_fill));
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ARY_BackSplash.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // No returns to ARY_StartSplash and finishes this activity, so it does not stay on the
        // back stack.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(ARY_BackSplash.this, ARY_StartSplash.class);
                startActivity(intent);
                finish();

            }
        });
        // Yes opens ARY_Thank but does not finish this activity.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ARY_BackSplash.this, ARY_Thank.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * The layout, preferences and appGrid must be ready before chooseExitSource, because its cache
     * and grid paths read both fields directly.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ary_activity_back);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = PreferenceStore.getInstance(ARY_BackSplash.this);

        appGrid = findViewById(R.id.gvAppList);
        chooseExitSource();
    }

}
