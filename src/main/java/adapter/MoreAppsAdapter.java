/*
 * Feeds a list or grid from three parallel lists of strings, one entry per promoted app. getCount
 * follows the names list, getItem returns the link at that position, and getView fills an item
 * layout with the name and starts a logo download. The second constructor fills the lists from
 * MoreApp objects in the given order, so index i in each list describes the same app. Logos load
 * on a background thread and are posted back to the main looper, and the image view's tag records
 * which URL it currently waits for.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivel.indianbrowser.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import model.MoreApp;

/**
 * Adapter for the lists of promoted apps: each item shows the app's logo, loaded from its URL, and
 * its name.
 */
public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> links;
    private final ArrayList<String> icons;
    private final ArrayList<String> names;

    /**
     * The lists are kept by reference. getCount uses names, so links and icons must be at least as
     * long, or getItem and getView throw IndexOutOfBoundsException.
     */
    public MoreAppsAdapter(Context context, ArrayList<String> links, ArrayList<String> icons,
                           ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    public MoreAppsAdapter(Context context, ArrayList<MoreApp> apps) {
        this(context, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        for (MoreApp app : apps) {
            links.add(app.link);
            icons.add(app.icon);
            names.add(app.name);
        }
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds the item layout, so inflating happens only for new
        // rows. Name and logo are set anew each time, since the recycled view may have shown
        // another position.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ary_item_app, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvAppName)).setText(names.get(position));
        loadLogo((ImageView) view.findViewById(R.id.ivAppLogo), icons.get(position));
        return view;
    }

    /**
     * Downloads the logo off the main thread and shows it, unless the view was reused for another
     * logo meanwhile.
     */
    private static void loadLogo(final ImageView view, final String url) {
        // Tagging the view before the thread starts lets the posted callback detect reuse: if
        // getView later binds this view to another URL, the tag no longer matches and the late
        // bitmap is dropped.
        view.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, and that null is then
                    // set as the image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be changed on the main thread, so the result is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
