/*
 * Kills the current process at once, so activities get no finishing callbacks.
 */
package com.calrivel.indianbrowser.Splash;

import android.os.Process;

/**
 * Ends the app.
 */
public class AppExit {

    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
