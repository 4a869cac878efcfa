package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import cn.laibiji.hz.R;

import com.tortavo.act.HomeActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        home = AppTestSupport.startAppWithSources();
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + name);
    }

    private DownloadListener pageDownloads() {
        return shadowOf((WebView) home.findViewById(R.id.layout_main_webview)).getDownloadListener();
    }

    /** The system's answer to the storage permission request, delivered as Android delivers it. */
    private void answerPermission(boolean granted) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(111, shadowOf(home).getLastRequestedPermission().requestCode);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void installFromSourceDialogDownloadsAndInstallsTheApk() throws Exception {
        home.shareHelper.share("https://m.app-host.example/d", "t", "c", "", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermission(true);

        Intent install = AppTestSupport.nextStartedActivity();
        File apk = saved("friend_a.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void pageDownloadWaitsForThePermission() throws Exception {
        String url = AppTestSupport.SHARE_SERVER + "/blacklist.json";
        File file = saved("blacklist.json");
        file.delete();
        pageDownloads().onDownloadStart(url, "ua", "", "", 0);
        answerPermission(false);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());

        pageDownloads().onDownloadStart(url, "ua", "", "", 0);
        answerPermission(true);
        AppTestSupport.waitFor(file::exists);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedOrEmptyDownloadsSayWhy() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        pageDownloads().onDownloadStart("", "ua", "", "", 0);
        assertEquals("下载出现错误", ShadowToast.getTextOfLatestToast());

        pageDownloads().onDownloadStart(AppTestSupport.SHARE_SERVER + "/missing.apk", "ua", "", "", 0);
        AppTestSupport.waitFor(() -> "下载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
