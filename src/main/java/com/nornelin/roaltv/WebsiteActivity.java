/*
 * Shows one of four fixed web pages in a WebView, chosen by the "from" extra, with a progress
 * dialog until loading reaches 100. Back, by key or by the back image, opens MainActivity and
 * finishes this screen. It never steps back through the WebView's own history.
 */
package com.nornelin.roaltv;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class WebsiteActivity extends AppCompatActivity {
    WebView webView;
    ImageView backButton;
    /**
     * Stays empty when there are no extras or "from" matches none of the four values.
     */
    String url = "";
    ProgressDialog loadingDialog;
    @Override
    public void onBackPressed() {
        Intent i = new Intent(WebsiteActivity.this,MainActivity.class);
        startActivity(i);
        finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(WebsiteActivity.this,R.color.header));
        }
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            // These four values are the strings MainActivity sends. Extras that lack "from" make
            // getString return null before the first comparison.
            if (extras.getString("from").equals("website"))
            {
                url = "http://www.channel.example";
            }
            else if (extras.getString("from").equals("facebook"))
            {
                url = "https://www.facebook.com/examplechannel";
            }
            else if (extras.getString("from").equals("twitter"))
            {
                url = "https://www.twitter.com/examplechannel";
            }
            else if (extras.getString("from").equals("instagram"))
            {
                url = "https://www.instagram.com/examplechannel";
            }
        }
        webView = (WebView)findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Cached copies are used even when expired; the network is used only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        // Shown right after loadUrl starts the load.
        loadingDialog.show();
        // Set after loadUrl, but progress arrives later on the UI thread, so the first page's 100
        // still reaches this client.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                }
            }
        });
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the back key's path back to MainActivity.
                onBackPressed();
            }
        });
    }

    
}
