package com.calrivel.indianbrowser.Splash;

import android.os.Process;

/**
 * Ends the app.
 */
public class e {

    public static void a() {
        Process.killProcess(Process.myPid());
    }
}
