/*
 * Hosts a full-screen in-app web view with an address field, a Go button and a progress bar,
 * starting from the address the Intent passed under "TextBox". onCreate wires the views, applies
 * WebView settings, installs the progress-reporting chrome client and a BrowserClient, then loads
 * the first page. Enter in the address field and the Go button both load through the same steps,
 * and every typed address passes through withScheme first.
 */
package com.garmetec.wifiadmin.layout;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.BrowserClient;

import com.garmetec.wifiadmin.R;

public class Browser extends AppCompatActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public EditText urlEditText;
    public Button goButton;

    public WebChromeClient chromeClient = new WebChromeClient() {

        // WebView reports progress from 0 to 100, matching the bar's maximum set in onCreate, so
        // the value is passed through unchanged.
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            progressBar.setProgress(progress);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.admin_view);
        progressBar = findViewById(R.id.progress_bar);
        urlEditText = findViewById(R.id.web_url);
        goButton = findViewById(R.id.go_btn);
        String address = getIntent().getStringExtra("TextBox");
        urlEditText.setText(address);

        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        //enable zoom
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BrowserClient(this));

        // The field was just filled from the Intent extra; when that extra is missing or empty,
        // the view's own current URL is loaded instead of a typed one.
        String url = urlEditText.getText().toString();
        if (url.isEmpty()) {
            webView.loadUrl(webView.getUrl());
        } else {
            url = withScheme(url);
            webView.loadUrl(url);
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        urlEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter triggers a load, so one press loads once;
                // returning true consumes the key, and every other key returns false and is
                // handled by the field as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && i == KeyEvent.KEYCODE_ENTER) {
                    String newUrl = withScheme(urlEditText.getText().toString());
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                    webView.loadUrl(newUrl);
                    return true;
                }
                return false;
            }
        });
        // Go repeats the Enter handler's steps, so both paths load an address the same way.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newUrl = withScheme(urlEditText.getText().toString());
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                webView.loadUrl(newUrl);
            }
        });


    }

    /**
     * An address without http:// or https:// gets http://.
     */
    public static String withScheme(String address) {
        return URLUtil.isNetworkUrl(address) ? address : "http://" + address;
    }

    // this event is enabled when the phone configurations change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass, so no handling is added for configuration changes.
        super.onConfigurationChanged(newConfig);
    }
}
