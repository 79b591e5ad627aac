/*
 * Shows the thank-you layout full screen and does nothing else.
 */
package com.calrivel.indianbrowser.Splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.calrivel.indianbrowser.R;

/**
 * Thank-you screen opened from the rating dialog.
 */
public class ARY_Thank extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is first drawn without
        // the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ary_activity_thank);
    }
}
