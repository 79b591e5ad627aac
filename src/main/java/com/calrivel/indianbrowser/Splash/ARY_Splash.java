package com.calrivel.indianbrowser.Splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.calrivel.indianbrowser.R;

/**
 * Launch screen that waits 5 seconds and then opens the start screen, unless it was paused first.
 */
public class ARY_Splash extends Activity {
   public boolean isForeground=true;
   private final Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ary_activity_splash);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paused and not resumed, for example after leaving the app, the flag is false,
                // so the timer exits the process instead of moving on.
                if (isForeground) {
                    Intent i = new Intent(ARY_Splash.this, ARY_StartSplash.class);
                    startActivity(i);
                    ARY_Splash.this.finish();
                }
                else {
                    onBackPressed();
                }
            }
        },5000);
    }

    @Override
    public void onBackPressed() {
        AppExit.exit();
        // exit the application
        this.finish();
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreated splash runs its own timer.
        handler.removeCallbacksAndMessages(null);
    }
}
