package c;

import android.app.Activity;

/**
 * Base class of the app's screens; they use only the plain Activity API.
 */
public class h_2 extends Activity {
}
