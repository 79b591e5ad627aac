/*
 * Main screen that asks for storage permissions on Android 6.0 and later, wires an overflow menu,
 * and shows either a horizontal strip of other apps or a banner area. The strip is used only when
 * the device is online and the static ARY_StartSplash.apps list has entries. Its adapter is
 * attached through MoreAppsAdapterRunnable, and clicks go to MoreAppsItemClickListener. The public
 * View-taking methods have the single-View signature Android uses for layout onClick handlers.
 * Back either opens ARY_BackSplash or needs a second press within two seconds to exit.
 */
package com.calrivel.indianbrowser.Splash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrivel.indianbrowser.Activity.WebActivity;
import com.calrivel.indianbrowser.R;
import com.calrivel.indianbrowser.Splash.Assets.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import adapter.MoreAppsAdapter;
import listener.MoreAppsAdapterRunnable;
import listener.MoreAppsItemClickListener;
import util.PreferenceStore;

public class ARY_MainSplash extends Activity {

    public HorizontalListView moreAppsList;
    public PreferenceStore preferences;

    public ImageView menuButton;
    public RelativeLayout menuOverlay;
    public LinearLayout bannerLayout;
    public LinearLayout customAdsLayout;
    public LinearLayout moreMenuLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ary_activity_main);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            List<String> permissionsList = new ArrayList<String>();
            List<String> permissionsNeeded = new ArrayList<String>();

            // A missing permission is queued for the request whatever addMissingPermission
            // returns; its result only decides whether a label is added.
            if (!addMissingPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!addMissingPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            // Only ungranted permissions are requested, all in one dialog with request code 100.
            // Nothing is requested when both are already granted.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        100);
            }
        }
        preferences = PreferenceStore.getInstance(ARY_MainSplash.this);

        /*Init Views*/
        bannerLayout = findViewById(R.id.llBanner);
        customAdsLayout = findViewById(R.id.llCustomeAds);

        moreAppsList = findViewById(R.id.grid_More_Apps_main);
        moreMenuLayout=findViewById(R.id.llMOptionMenu);
        menuButton=findViewById(R.id.ivMOption);
        menuOverlay=findViewById(R.id.rlMOption);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenuLayout.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the overlay hides the menu again; the menu button only ever shows it.
        menuOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenuLayout.setVisibility(View.GONE);
            }
        });


        // The strip and the banner area are mutually exclusive. When offline, or when the apps
        // list is empty, the banner layout is shown instead.
        if (isOnline()) {
            if (!ARY_StartSplash.apps.isEmpty()) {
                customAdsLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.GONE);

                final MoreAppsAdapter adapter = new MoreAppsAdapter(
                        ARY_MainSplash.this, ARY_StartSplash.apps);
                runOnUiThread(new MoreAppsAdapterRunnable(ARY_MainSplash.this, adapter));
                moreAppsList.setOnItemClickListener(new MoreAppsItemClickListener(ARY_MainSplash.this));
            } else {
                customAdsLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            customAdsLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A network that is still connecting counts as online. The result is false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Opens the in-app browser without finishing this screen, so back from the browser returns
     * here.
     */
    public void start(View view) {
        Intent i=new Intent(ARY_MainSplash.this, WebActivity.class);
        startActivity(i);
    }

    /**
     * True for two seconds after the first back press, while there is no cached exit list and no
     * connection.
     */
    public boolean exitPrompted = false;

    @Override
    public void onBackPressed() {

        // The exit screen opens when it has something to show: a cached exit_json, or a connection
        // to fetch one. This activity finishes, so back from there does not return here.
        if (!TextUtils.isEmpty(preferences.getString("exit_json")) || isOnline()) {
            Intent intent = new Intent(ARY_MainSplash.this, ARY_BackSplash.class);
            startActivity(intent);
            finish();
        } else {
            if (exitPrompted) {
                AppExit.exit();
            } else {
                exitPrompted = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The handler clears the flag after 2000 ms, so a second press later than that
                // shows the toast again instead of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPrompted = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale should be shown; granted permissions and pre-6.0 devices return
     * true.
     */
    public final boolean addMissingPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Hides the menu before opening ARY_WebActivity, so the menu is closed when the user comes
     * back.
     */
    public void privacy(View view){
        moreMenuLayout.setVisibility(View.GONE);
        Intent i=new Intent(ARY_MainSplash.this, ARY_WebActivity.class);
        startActivity(i);
    }

    public void share(View view) {
        moreMenuLayout.setVisibility(View.GONE);
        Intent sendIntent = null;

        try {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String sAux;
            sAux = "https://play.google.com/store/apps/details?id=";
            // sAux is reassigned inside the argument, so the clipboard below receives the same
            // full link that is shared: this app's package id plus an hl=en language parameter.
            sendIntent.putExtra(
                    android.content.Intent.EXTRA_TEXT,
                    sAux = sAux
                            + "com.calrivel.indianbrowser&hl=en");
            // The chooser opens first, and the link is copied to the clipboard whatever the user
            // picks. Any exception is printed and the share is dropped silently.
            startActivity(Intent.createChooser(sendIntent, "Share"));
            final ClipboardManager clip_board = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip_data = ClipData.newPlainText("Photo Zone App ", sAux);
            clip_board.setPrimaryClip(clip_data);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    public void rate(View view) {
        moreMenuLayout.setVisibility(View.GONE);

        // When offline the store is not opened; a toast asks the user to check the connection.
        if (isOnline()) {
            // The market: URI targets the store app for this package. If no app handles it, the
            // toast below is shown.
            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                Toast.makeText(ARY_MainSplash.this,
                        "You don't have Google Play installed.",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ARY_MainSplash.this,
                    "Please Check Your Internet Connection..", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Opens the developer's store page with the same not-found toast as rate, but without a
     * connectivity check.
     */
    public void more(View view) {
        moreMenuLayout.setVisibility(View.GONE);
        Uri selectedUri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+App+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, selectedUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
