package com.calrivel.indianbrowser.Splash;

import android.os.Bundle;

import c.h_2;

import com.calrivel.indianbrowser.R;

/**
 * Thank-you screen opened from the rating dialog.
 */
public class ARY_Thank extends h_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.ary_activity_thank);
    }
}
