package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.laibiji.hz.R;

import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsHomePageAndShowsItsState() throws Exception {
        HomeActivity home = AppTestSupport.startApp();
        WebView webView = home.findViewById(R.id.layout_main_webview);
        ShadowWebView shadow = shadowOf(webView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Constant.getHostUrl(), shadow.getLastLoadedUrl());
        assertEquals("no-referrer", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        String tjid = shadow.getLastAdditionalHttpHeaders().get("TJID");
        assertNotNull(tjid);
        assertEquals(tjid, MyApplication.getTjid(home));

        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, home.findViewById(R.id.webview_progressBar).getVisibility());
        shadow.setCanGoBack(true);
        shadow.getWebViewClient().onPageFinished(webView, Constant.getHostUrl());
        assertEquals(View.GONE, home.findViewById(R.id.webview_progressBar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_back).getVisibility());

        shadow.getWebChromeClient().onReceivedTitle(webView, "首页");
        assertEquals("首页", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
        assertFalse(home.isFinishing());
    }
}
