/*
 * Shows a full-screen WebView that opens on the Indian Google search page, with the StartApp ad
 * SDK set up first and its splash and automatic interstitials turned off. http and https links
 * load inside the view. Links with any other scheme are sent out as a browsable VIEW intent.
 */
package com.calrivel.indianbrowser.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.calrivel.indianbrowser.R;

public class WebActivity extends Activity {

    public StartAppAd startAppAd;
    public WebView webView;

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialises the StartApp SDK with the id held in the startup_ini string resource before
        // the StartAppAd instance is created and before the layout is inflated.
        StartAppSDK.init(this, getResources().getString(R.string.startup_ini), false);
        startAppAd = new StartAppAd(this);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.wvBrowser);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors only show their description as a short toast; the view keeps
                // whatever it was displaying.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself. Every other scheme falls
                // through and returns true, so the WebView never tries to load it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Non-web schemes are handed to other apps
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves the intent to be resolved only by its
                // action, data and BROWSABLE category.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    WebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl("https://www.google.co.in/");
    }


}
