package com.tortavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import c.AppChecker;

import cn.laibiji.hz.R;

import com.tortavo.act.HomeActivity;
import com.tortavo.utils.ShareUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareServerTest {

    private static String names(List<String[]> info) {
        StringBuilder sb = new StringBuilder();
        for (String[] s : info) {
            sb.append(s[0]).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void startFetchesShareSourcesAndBlacklist() throws Exception {
        AppTestSupport.startAppWithSources();

        assertArrayEquals(new String[] {"com.example.friend.c", "com.example.friend.b", "com.example.friend.a"},
                AppChecker.friendPackages);
        assertArrayEquals(new String[] {"friend_c", "friend_b", "friend_a"}, AppChecker.friendNames);
        assertArrayEquals(new String[] {"com.example.circle.c", "com.example.circle.b", "com.example.circle.a"},
                AppChecker.quanPackages);
        assertEquals("com.example.js.a com.example.js.b", names(ShareUtils.getShareQuanInfo()));
        assertEquals("http://127.0.0.1:18090/js_a.apk", ShareUtils.getShareQuanInfo().get(0)[5]);
        assertEquals("com.example.js.c", names(ShareUtils.getShareQunInfo()));
        assertEquals(Arrays.asList("https://blocked.example/", "http://ads.example/"), ShareUtils.blackList);
    }

    @Test
    public void blacklistedUrlIsRefused() throws Exception {
        HomeActivity home = AppTestSupport.startAppWithSources();
        WebView webView = home.findViewById(R.id.layout_main_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://blocked.example/page"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://open.example/page"));
    }

    @Test
    public void serverDownLeavesListsAndAppRunning() throws Exception {
        AppTestSupport.startAppWithSources();
        System.setProperty("share.server", "http://127.0.0.1:1");
        try {
            ShadowLog.clear();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("ShareUtils").stream()
                    .filter(l -> l.msg.equals("http request onError...")).count() == 4);
            assertEquals(3, AppChecker.friendPackages.length);
            assertEquals(3, AppChecker.quanPackages.length);
            assertEquals(1, ShareUtils.getShareQunInfo().size());
            assertEquals(2, ShareUtils.blackList.size());
            assertFalse(home.isFinishing());
        } finally {
            System.setProperty("share.server", AppTestSupport.SHARE_SERVER);
        }
    }
}
