package app.browser;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmetec.wifiadmin.layout.Browser;

public class BrowserClient extends WebViewClient {
    public final Browser browser;

    public BrowserClient(Browser context) {
        this.browser = context;
    }

    /**
     * Any URL containing "load.elsewhere.com" is blocked. No page-finish or error callback follows
     * then, so the progress bar is hidden here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        browser.progressBar.setVisibility(View.VISIBLE);
        if (url.contains("load.elsewhere.com")) {
            // Returning true from this method means do not load url(Aborting)
            browser.progressBar.setIndeterminate(true);
            browser.progressBar.setVisibility(View.GONE);
            return  true;
        }
        else {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Hides the bar on an error so a failed load does not leave it showing.
        browser.progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        browser.progressBar.setVisibility(View.GONE);

    }
}
