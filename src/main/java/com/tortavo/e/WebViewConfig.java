package com.tortavo.e;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfig {

    /** H5 页面所需的其余设置 */
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
    }
}
