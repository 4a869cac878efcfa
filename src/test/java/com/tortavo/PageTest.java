package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.laibiji.hz.R;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;
import com.tortavo.d.SysConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    private static WebView webView(HomeActivity home) {
        return home.findViewById(R.id.layout_main_webview);
    }

    @Test
    public void linksOpenInTheRightPlace() throws Exception {
        HomeActivity home = AppTestSupport.startApp();
        WebView view = webView(home);
        WebViewClient client = shadowOf(view).getWebViewClient();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        assertTrue(client.shouldOverrideUrlLoading(view, "mqqopensdkapi://bizAgent/qm/qr?url=x%26k%253DAbC"));
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp"
                + "%26p%3Dandroid%26k%3DAbC", app.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.app-host.example/out"));
        Intent out = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.app-host.example/out", out.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.app-host.example/stay"));

        app.checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "https://mp.weixin.qq.com/mp/profile_ext?a=1"));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertTrue(client.shouldOverrideUrlLoading(view, "https://mp.weixin.qq.com/mp/profile_ext?a=1"));
        assertEquals(launcher, app.getNextStartedActivity().getComponent());
    }

    @Test
    public void wechatImagesAreFetchedWithoutReferer() throws Exception {
        final List<String> referers = new CopyOnWriteArrayList<>();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            referers.add(String.valueOf(exchange.getRequestHeaders().getFirst("Referer")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[] {1, 2, 3});
            }
        });
        images.start();
        try {
            WebView view = webView(AppTestSupport.startApp());
            WebViewClient client = shadowOf(view).getWebViewClient();
            final String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/mmbiz.qpic.cn/a.png";

            assertImage(client.shouldInterceptRequest(view, url));
            assertImage(client.shouldInterceptRequest(view, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            }));
            assertEquals(Arrays.asList("", ""), referers);
            assertNull(client.shouldInterceptRequest(view, "http://127.0.0.1:1/other.png"));
        } finally {
            images.stop(0);
        }
    }

    private static void assertImage(WebResourceResponse response) throws Exception {
        assertEquals("image/png", response.getMimeType());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
        }
        assertEquals(3, bytes.size());
    }

    @Test
    public void backButtonFollowsSysConfigPaths() throws Exception {
        HomeActivity home = AppTestSupport.startApp();
        ShadowWebView shadow = shadowOf(webView(home));
        home.shareHelper.initData(new SysConfig(Collections.<String>emptyList(), Arrays.asList("/", "/home")));
        shadow.setCanGoBack(true);
        View back = home.findViewById(R.id.home_back);

        shadow.getWebViewClient().onPageFinished(webView(home), Constant.getHostUrl());
        assertEquals(View.INVISIBLE, back.getVisibility());

        home.shareHelper.loadUrl("https://m.app-host.example/list/1");
        shadowOf(Looper.getMainLooper()).idle();
        shadow.getWebViewClient().onPageFinished(webView(home), "https://m.app-host.example/list/1");
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void urlToOpenIsLoadedAfterTheHomePage() throws Exception {
        String notify = "https://m.app-host.example/news/7";
        HomeActivity home = AppTestSupport.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(notify)));
        ShadowWebView shadow = shadowOf(webView(home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constant.getHostUrl(), shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageFinished(webView(home), Constant.getHostUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notify, shadow.getLastLoadedUrl());
    }

    @Test
    public void wechatLoginNeedsWechat() throws Exception {
        HomeActivity home = AppTestSupport.startApp();
        home.shareHelper.wxLogin();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        AppTestSupport.install("com.tencent.mm");
        final List<Object> sent = new CopyOnWriteArrayList<>();
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        HomeActivity.wxLoginPending = true;
        home.shareHelper.wxLogin();
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("cn.laibiji.hz", req.state);
        assertFalse(HomeActivity.wxLoginPending);
    }
}
