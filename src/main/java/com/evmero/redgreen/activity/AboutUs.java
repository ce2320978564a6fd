/*
 * Shows the about page from Constants.ABOUTUS_URL in a JavaScript-enabled WebView that always
 * loads from the network. The inner WebViewClient turns mailto links into an ACTION_SEND email
 * intent. It also shows a progress dialog from page start to page finish, so the dialog created in
 * onCreate must exist before any page event arrives. The back key walks the WebView history first
 * and closes the activity only when there is nothing to go back to. onDestroy destroys the WebView
 * before dismissing the dialog and dropping the remaining references.
 */
package com.evmero.redgreen.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;

/**
 * The lint warning is suppressed because onCreate turns JavaScript on for the web view.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class AboutUs extends AppCompatActivity {
    private WebChromeClient chromeClient;
    private WebClientClass webClient;
    private WebView webView;
    private ProgressDialog progressDialog = null;
    // Recipients and intent of the last mailto link clicked; they are rebuilt on every such link
    // and cleared in onDestroy.
    private String[] mailRecipients = null;
    private Intent mailIntent = null;

    public class WebClientClass extends WebViewClient {
        public WebClientClass() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if (url.startsWith(Constants.mailto)) {
                MailTo mt = MailTo.parse(url);
                AboutUs.this.mailIntent = new Intent(Intent.ACTION_SEND);
                AboutUs.this.mailIntent.setType(Constants.TEXT_PLAIN);
                AboutUs.this.mailRecipients = new String[]{mt.getTo()};
                AboutUs.this.mailIntent.putExtra(Intent.EXTRA_EMAIL, AboutUs.this.mailRecipients);
                AboutUs.this.mailIntent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                // CC goes in as a one-element array only when the link carries one; otherwise the
                // extra is null.
                AboutUs.this.mailIntent.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                AboutUs.this.mailIntent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                AboutUs.this.startActivity(AboutUs.this.mailIntent);
                // The reload restarts the page, which raises onPageStarted and shows the dialog
                // again until onPageFinished.
                view.reload();
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The isShowing checks keep repeated start or finish events, such as those from
            // redirects, from showing or dismissing the dialog twice.
            if (!AboutUs.this.progressDialog.isShowing()) {
                AboutUs.this.progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (AboutUs.this.progressDialog.isShowing()) {
                AboutUs.this.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions);
        this.webView = (WebView) findViewById(R.id.terms_conditions);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(Constants.Loading);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(Constants.ABOUTUS_URL);
        this.webClient = new WebClientClass();
        this.webView.setWebViewClient(this.webClient);
        // The page is always fetched from the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Turns off hardware acceleration for this view.
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.chromeClient = new WebChromeClient();
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.loadUrl(Constants.ABOUTUS_URL);
        // Back key navigates back inside the web view history when possible
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false when there is no history lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The listener is attached only to the web view, so this cast always holds.
                    WebView keyWebView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (keyWebView.canGoBack()) {
                                keyWebView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the page, so no web callback comes after this, and closes the dialog before the
        // references are dropped.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // Nulling the clients and mail fields drops this activity's last references to them.
        if (this.webClient != null) {
            this.webClient = null;
        }
        if (this.mailIntent != null) {
            this.mailIntent = null;
        }
        if (this.mailRecipients != null) {
            this.mailRecipients = null;
        }
        if (this.chromeClient != null) {
            this.chromeClient = null;
        }
    }
}
