package com.calrivel.indianbrowser.Splash.Assets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * One row of items that scrolls sideways; the framework Gallery lays it out and reports taps to
 * its OnItemClickListener.
 */
public class HorizontalListView extends Gallery {

    /**
     * The two-argument constructor is the one the layout inflater calls for views declared in XML.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
