/*
 * Keeps same-origin links inside the WebView, hands other links to an outside app through
 * ACTION_VIEW, and after each page load runs the inject.js asset in the page. In-app navigation is
 * loaded by hand and reported to the IWebView listener.
 */
package com.veldatro.android.exoplayerwebview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

//Base WebViewClient class
public class MyWebViewClient extends WebViewClient {


    public IWebView onSrcChangeListener;
    public Context context;
    /**
     * Passed to String.format as the only argument for inject.js, so any literal percent sign in
     * that asset must be written %%.
     */
    public String containerClass = "liveTVContainer";

    public MyWebViewClient(IWebView listener, Context c) {
        super();
        this.onSrcChangeListener = listener;
        this.context = c;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.contains("http://orf.at") || !isSameOrigin(url, view.getUrl())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Required because the context may not be an Activity; the fragment passes the
            // application context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.e("shouldOverrideUrlLoading", "No activity for " + url, e);
            }
        } else {

            // Returning true after loading it here keeps the WebView from loading the same URL a
            // second time.
            view.loadUrl(url);
            this.onSrcChangeListener.onNavigationChange();

        }
        return true;

    }

    /**
     * A null current URL, before any page has loaded, counts as same origin; otherwise scheme and
     * host must match ignoring case and ports must be equal, and Uri reports -1 for no port, so an
     * explicit :80 differs from no port.
     */
    private static boolean isSameOrigin(String url, String currentUrl) {
        if (currentUrl == null) {
            return true;
        }
        Uri target = Uri.parse(url);
        Uri current = Uri.parse(currentUrl);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(current.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(current.getHost())
                && target.getPort() == current.getPort();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e("onReceivedError", error.toString());
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String js = getAssetFileAsString("inject.js");
        view.loadUrl("javascript:" + String.format(js, containerClass));

    }

    public final String getAssetFileAsString(String fname) {
        AssetManager am = context.getAssets();
        StringBuilder buf = new StringBuilder();
        try {
            // Lines are joined with no separator because readLine drops line endings; on an
            // IOException the text read so far, possibly empty, is returned.
            BufferedReader in = new BufferedReader(new InputStreamReader(am.open(fname), "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) buf.append(str);
            in.close();
        } catch (IOException e) {
            Log.e("getAssetFileAsString", e.getMessage(), e);
        }
        return buf.toString();
    }
}
