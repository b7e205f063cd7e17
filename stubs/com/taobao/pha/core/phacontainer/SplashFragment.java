// Stand-in for the PHA (progressive hybrid app) container SDK: the splash view shown over an app while its page loads: the splash page (url or html)
// in a web view, else the app's name.
package com.taobao.pha.core.phacontainer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SplashFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString("pha_splash_view_url");
        String html = args.getString("pha_splash_view_html");
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(html)) {
            WebView webView = new WebView(inflater.getContext());
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
            return webView;
        }
        TextView name = new TextView(inflater.getContext());
        name.setText(args.getString("pha_splash_view_name"));
        name.setGravity(Gravity.CENTER);
        name.setBackgroundColor(Color.WHITE);
        name.setTextColor(Color.BLACK);
        name.setClickable(true);
        return name;
    }
}
