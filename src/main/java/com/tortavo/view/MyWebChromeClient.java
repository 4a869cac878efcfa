package com.tortavo.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class MyWebChromeClient extends WebChromeClient {
    private final ProgressBar mProgressBar;
    private final MainWebView.OnMainWebViewListener mOnMainWebViewListener;

    public MyWebChromeClient(ProgressBar progressBar, MainWebView.OnMainWebViewListener listener) {
        this.mProgressBar = progressBar;
        this.mOnMainWebViewListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mOnMainWebViewListener != null) {
            mOnMainWebViewListener.OnSetTitleText(title);
        }
    }
}
