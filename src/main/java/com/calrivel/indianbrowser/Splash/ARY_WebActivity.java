/*
 * Shows a full-screen WebView that loads one fixed page with JavaScript on. Links with http or
 * https stay inside the view, and any other scheme goes to another app through a VIEW intent. Load
 * errors appear as a toast.
 */
package com.calrivel.indianbrowser.Splash;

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

import com.calrivel.indianbrowser.R;

public class ARY_WebActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ary_activity_web);
        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        // Scripts on the page may also open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the http or https page itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    // non-web schemes are handed to other apps
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // True stops the WebView from loading the URL even when no app took the
                    // intent, so an unhandled scheme only prints the exception.
                    return true;
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's error text as a short toast; nothing retries the load.
                Toast.makeText(ARY_WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        // The address is fixed here, and no Intent extra changes it.
        webView.loadUrl("https://apps-publisher.example/");
    }

    @Override
    public void onBackPressed() {
        // Back does not navigate the WebView's history; it ends the app.
        AppExit.exit();
    }


}
