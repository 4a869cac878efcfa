package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.laibiji.hz.R;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortavo.act.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private HomeActivity home;

    @Before
    public void startWithFetchedSources() throws Exception {
        home = AppTestSupport.startAppWithSources();
    }

    /** The WeChat request the app started: the source package, and the request itself. */
    private static SendMessageToWX.Req wxRequest(String sourcePackage) throws Exception {
        Intent intent = AppTestSupport.nextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals(sourcePackage, intent.getStringExtra(ConstantsAPI.APP_PACKAGE));
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private static void assertPage(SendMessageToWX.Req req, String url, String title, String content, int scene) {
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(title, req.message.title);
        assertEquals(content, req.message.description);
        assertEquals(scene, req.scene);
    }

    @Test
    public void pageShareToFriendsAndMomentsThroughSources() throws Exception {
        home.shareHelper.share("https://m.app-host.example/a", "标题", "内容", "", 1);
        assertEquals("未安装分享源,请安装朋友圈源A,朋友圈源B中的一个应用去分享.", ShadowToast.getTextOfLatestToast());

        AppTestSupport.install("com.example.friend.a", "com.example.circle.a");
        home.shareHelper.share("https://m.app-host.example/f", "好友标题", "好友内容", "", 0);
        assertPage(wxRequest("com.example.friend.a"), "https://m.app-host.example/f", "好友标题", "好友内容", 0);

        home.shareHelper.share("https://m.app-host.example/q", "圈标题", "圈内容", "", 1);
        assertPage(wxRequest("com.example.circle.a"), "https://m.app-host.example/q", "圈标题", "圈内容", 1);
    }

    @Test
    public void imageShareToMomentsAndFriends() throws Exception {
        AppTestSupport.install("com.example.circle.b", "com.example.friend.b");
        home.shareHelper.shareImg("", 1);
        SendMessageToWX.Req req = wxRequest("com.example.circle.b");
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(1, req.scene);

        home.shareHelper.shareImg("", 0);
        req = wxRequest("com.example.friend.b");
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(0, req.scene);
    }

    @Test
    public void imageShareFindsTheSourceFirstInTheList() throws Exception {
        AppTestSupport.install("com.example.circle.c", "com.example.friend.c");
        home.shareHelper.shareImg("", 1);
        assertEquals(1, wxRequest("com.example.circle.c").scene);

        home.shareHelper.shareImg("", 0);
        assertEquals(0, wxRequest("com.example.friend.c").scene);
    }

    @Test
    public void shareButtonSharesThePageMessage() throws Exception {
        AppTestSupport.install("com.example.circle.b");
        home.shareHelper.showShare("{\"url\":\"https://m.app-host.example/b\",\"title\":\"按钮\","
                + "\"content\":\"按钮内容\",\"pic\":\"\",\"type\":3}");
        View shareBtn = home.findViewById(R.id.home_share);
        assertEquals(View.VISIBLE, shareBtn.getVisibility());

        shareBtn.performClick();
        assertPage(wxRequest("com.example.circle.b"), "https://m.app-host.example/b", "按钮", "按钮内容", 1);
    }

    @Test
    public void sourceDialogNotNowGoesOnToNextInstalledSource() throws Exception {
        AppTestSupport.install("com.example.friend.b");
        home.shareHelper.share("https://m.app-host.example/d", "弹框", "弹框内容", "", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("好友源A 未安装"));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(wxRequest("com.example.friend.b"), "https://m.app-host.example/d", "弹框", "弹框内容", 0);
    }
}
