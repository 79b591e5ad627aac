/*
 * Shows a full-screen start screen with a grid of other apps read from a cached JSON list, and
 * refreshes that cache from the network once it is six or more hours old. onCreate builds the
 * lists and preferences, then checkRefreshTime picks between fetchSplashData and populateMoreApps.
 * A successful fetch stores the body and a timestamp and goes back through checkRefreshTime, and a
 * failed one falls back to populateMoreApps. The cache lives in PreferenceStore under
 * "splash1_json" and "time_of_get_app_splash". Tapping a grid item opens its store link, and the
 * start button checks permissions before opening ARY_MainSplash.
 */
package com.calrivel.indianbrowser.Splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import adapter.MoreAppsAdapter;
import model.MoreApp;
import util.ApiClient;
import util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARY_StartSplash extends Activity {

    /**
     * Static, so every instance shares it, and each onCreate replaces it with a new list;
     * populateMoreApps fills it only with entries whose "admob_int" is non-empty, sorted by that
     * value.
     */
    public static ArrayList<MoreApp> apps;
    public GridView moreAppsGrid;
    public PreferenceStore prefs;
    /**
     * Passed to requestPermissions when the start button finds a permission missing.
     */
    public int permissionRequestCode = 0x1;
    public String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_NETWORK_STATE"};
    /**
     * icons, banners, names and links are parallel lists, with one element per "user" entry at the
     * same index, in JSON order.
     */
    public ArrayList<String> icons;
    public ArrayList<String> banners;
    public ArrayList<String> names;
    public ArrayList<String> links;
    /**
     * Holds the store link of the last grid item tapped.
     */
    public Uri selectedUri;
    public ImageView startButton;
    /**
     * True for 2000 ms after a first Back press that did not leave for ARY_BackSplash; a second
     * press in that window exits.
     */
    public boolean exitPressed = false;
    /**
     * Set once any fetch ends, so an empty or missing list triggers at most one fetch per
     * activity instance.
     */
    public boolean responseReceived = false;

    /**
     * Runs the request off the main thread. On success it stores the body and the fetch time, then
     * re-enters checkRefreshTime. The new timestamp makes that check fall through to
     * populateMoreApps. A failed fetch shows the old cache instead.
     */
    public final void fetchSplashData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ApiClient.fetchSplashApps(new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String response) {
                        responseReceived = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        // The body is cached as it is and parsed later by populateMoreApps, so
                        // even a response with an empty "user" array replaces the cache.
                        prefs.putString("splash1_json", response);

                        final Calendar c = Calendar.getInstance();
                        // Must match the pattern checkRefreshTime parses with, or the age check
                        // ends in its catch block.
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String formattedDate = df.format(c.getTime());
                        prefs.putString("time_of_get_app_splash", formattedDate);
                        checkRefreshTime();
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        responseReceived = true;
                        populateMoreApps();
                    }

                });
            }
        }).start();
    }

    class AppOrderComparator implements Comparator {
        AppOrderComparator() {
        }

        @Override
        public int compare(Object a, Object b) {
            // Subtraction gives ascending order: orders 3 and 1 yield 2, so the entry with order 1
            // sorts first.
            return ((MoreApp) a).order
                    - ((MoreApp) b).order;
        }
    }

    /**
     * Builds the grid from the cached JSON. It can be called from the fetch thread, so the adapter
     * is set via runOnUiThread. A missing cache triggers a fetch instead, and so does an empty
     * "user" array, until a fetch has ended.
     */
    public final void populateMoreApps() {
        String moreJsonApps = prefs.getString("splash1_json");
        if (!TextUtils.isEmpty(moreJsonApps)) {
            try {
                JSONObject jsonObjRoot = new JSONObject(moreJsonApps);
                // A missing "user" key throws JSONException, which is caught below, so the grid
                // stays as it was and no fetch starts.
                JSONArray jsonArrayUser = jsonObjRoot.getJSONArray("user");
                // An empty array fetches again, once: a successful fetch comes back here with
                // responseReceived set.
                if (jsonArrayUser.length() == 0) {
                    if (!responseReceived) {
                        fetchSplashData();
                    }
                } else {
                    // Cleared first, so a second call after a fetch replaces the entries instead
                    // of adding duplicates.
                    icons.clear();
                    names.clear();
                    links.clear();
                    banners.clear();
                    apps.clear();
                    for (int i = 0; i < jsonArrayUser.length(); i++) {
                        JSONObject appJson = jsonArrayUser.getJSONObject(i);
                        String appName = appJson.getString("app_name");
                        String packageName = appJson.getString("app_package_name");
                        String logoUrl = appJson.getString("app_logo");
                        String bannerUrl = appJson.getString("app_banner");
                        // A non-numeric "admob_int" makes parseInt throw NumberFormatException,
                        // which is caught like a malformed entry.
                        String show = appJson.getString("admob_int");
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + packageName);
                        System.out.println("photo_icon -" + logoUrl);
                        // An empty "admob_int" keeps the entry out of apps, but it still goes into
                        // the four parallel lists and so still shows in the grid.
                        if (!show.isEmpty()) {
                            MoreApp app = new MoreApp();
                            app.icon = logoUrl;
                            app.name = appName;
                            app.link = "https://play.google.com/store/apps/details?id=" + packageName;
                            app.order = Integer.parseInt(show);

                            apps.add(app);
                        }
                        icons.add(logoUrl);
                        names.add(appName);
                        links.add("https://play.google.com/store/apps/details?id=" + packageName);
                        banners.add(bannerUrl);

                    }

                    // Only apps is sorted; the adapter below gets the parallel lists in JSON
                    // order.
                    Collections.sort(apps, new ARY_StartSplash.AppOrderComparator());

                    final MoreAppsAdapter adapter = new MoreAppsAdapter(this, links, icons, names);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (!responseReceived) {
            fetchSplashData();
        }

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // wrap the position back into the range of the links list
                if(position/links.size()>=1)
                {
                    // Equals position modulo links.size(): with 4 links, position 9 gives 9/4 = 2,
                    // then 9 - 8 = 1.
                    position=position-(links.size()*(position/links.size()));
                    selectedUri = Uri.parse(links.get(position));
                }
                // Uses the wrapped position when the branch above ran, otherwise the original one.
                selectedUri = Uri.parse(links.get(position));
                Intent openURL = new Intent("android.intent.action.VIEW",
                        selectedUri);
                try {
                    // With no app to handle the VIEW intent this throws, and the catch turns that
                    // into a toast.
                    startActivity(openURL);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ARY_StartSplash.this,
                            "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Chooses between refreshing and showing the cache by the age of "time_of_get_app_splash". A
     * missing or unparseable saved time lands in the catch with get_hours still 0, so the cache is
     * shown, and populateMoreApps then fetches if the cache itself is missing.
     */
    public final void checkRefreshTime() {

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Now is formatted and parsed back instead of being used directly, which drops the
        // milliseconds the saved string never had.
        String formattedDate = df.format(c.getTime());

        String saved_time = prefs.getString("time_of_get_app_splash");

        SimpleDateFormat dateFormat_end = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        Date startDate, endDate;
        long difference = 0;
        int get_hours = 0;
        try {
            startDate = dateFormat_end.parse(formattedDate);
            endDate = dateFormat_end.parse(saved_time);
            difference = startDate.getTime() - endDate.getTime();
            // Integer division truncates: 21,540,000 ms (5 h 59 min) gives 5, which still counts
            // as fresh.
            get_hours = (int) (difference / (1000 * 60 * 60));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // cached data is refreshed once it is at least 6 hours old
        if (get_hours < 0 || get_hours >= 6) {
            if (isNetworkAvailable()) {
                fetchSplashData();
            } else {
                populateMoreApps();
            }
        } else {
            populateMoreApps();
        }
    }

    /**
     * Tests the active network's connected-or-connecting state, so a network that is still
     * connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // connected to the internet
            return true;
        }
        return false;
    }

    /**
     * Returns true when context or permissions is null, and otherwise false at the first
     * permission not granted.
     */
    private static boolean areAllPermissionsGranted(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        String json = prefs.getString("exit_json");
        // True when "exit_json" is non-empty or the network is available; only when both fail does
        // Back take the press-twice-to-exit path.
        if (!(TextUtils.isEmpty(json) && !isNetworkAvailable())) {
            startActivity(new Intent(ARY_StartSplash.this, ARY_BackSplash.class));
            finish();
        } else if (this.exitPressed) {
            AppExit.exit();
        } else {
            this.exitPressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ARY_StartSplash.this.exitPressed = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ary_activity_start);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The lists and prefs must exist before checkRefreshTime, since populateMoreApps reads
        // prefs and clears and fills the lists straight away.
        icons = new ArrayList();
        names = new ArrayList();
        links = new ArrayList();
        banners = new ArrayList();
        apps = new ArrayList();

        prefs = PreferenceStore.getInstance(this);

        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        startButton = findViewById(R.id.tap_to_start);

        checkRefreshTime();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When a permission is missing, the tap only requests them; a later tap, once all
                // are granted, opens ARY_MainSplash.
                if (!areAllPermissionsGranted(getApplicationContext(), permissions)) {
                    ARY_StartSplash.this.requestPermissions(permissions, permissionRequestCode);
                } else {
                    ARY_StartSplash.this.startActivity(new Intent(ARY_StartSplash.this, ARY_MainSplash.class));
                }


            }
        });
    }


}
