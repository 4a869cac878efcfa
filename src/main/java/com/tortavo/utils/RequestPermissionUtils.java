/*
 * Downloads an update package from a URL set beforehand, first checking or requesting
 * write-storage permission through EasyPermissions. While xUtils fetches the file, a horizontal
 * progress dialog shows the download, and an .apk result is handed to AppUtils for installation.
 * One shared instance holds the URL, dialog and downloaded file, while the activity sits in a
 * static field that each build call replaces. Callers chain build, then setUrl, then
 * requestWriterPermission.
 */
package com.tortavo.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Environment;

import cn.laibiji.hz.R;

import com.tortavo.act.HomeActivity;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class RequestPermissionUtils {

    /**
     * Lazily created single instance; volatile so the double-checked creation in getInstance
     * publishes a fully built object.
     */
    private volatile static RequestPermissionUtils permissionUtils = null;
    /**
     * Activity used for permissions, strings and dialogs; replaced on every build call, so the
     * latest caller's activity wins.
     */
    private static HomeActivity mContext;

    public static final int PERMISSIONS_WRITER_REQUEST_CODE = 111;
    private final int PERMISSIONS_INSTALL_REQUEST_CODE = 112;
    private String tempDownLoadUrl;
    private ProgressDialog progressDialog;
    private File tempDownLoadFile;

    private RequestPermissionUtils() {

    }

    /**
     * Stores the activity before returning the shared instance, so later steps use this activity.
     */
    public static RequestPermissionUtils build(HomeActivity context) {
        mContext = context;
        return getInstance();
    }

    private static RequestPermissionUtils getInstance() {
        if (permissionUtils == null) {
            synchronized (UEncrypt.class) {
                if (permissionUtils == null) {
                    permissionUtils = new RequestPermissionUtils();
                }
            }
        }
        return permissionUtils;
    }

    /**
     * 检查存储权限,有权限则下载,否则申请权限
     */
    public boolean requestWriterPermission() {
        // Returns false only for a missing URL; true means the download started or permission was
        // requested.
        if (StringUtils.isEmpty(tempDownLoadUrl)) {
            ToastUtils.showToast("下载出现错误");
            return false;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without permission, only the request is made here and no download starts.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            //已经获得上面的权限啦
            downloadApk();
        } else {
            //没有获得权限,申请权限
            EasyPermissions.requestPermissions(mContext, "需要存储权限存储更新文件", PERMISSIONS_WRITER_REQUEST_CODE, perms);
        }
        return true;
    }

    /**
     * 下载安装包
     */
    private void downloadApk() {
        // 设置请求参数
        RequestParams entity = new RequestParams(tempDownLoadUrl);
        // 从下载地址中获取文件名
        String[] split = tempDownLoadUrl.split("/");
        // 指定文件保存路径
        entity.setSaveFilePath(Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name) + "/" + split[split.length - 1]);
        entity.setAutoRename(false);
        x.http().get(entity, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The dialog field is created here, before any onLoading call uses it.
                showProgressDialogHorizontal();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying before dividing keeps integer percent precision: total 2000 and
                // current 500 give 25.
                int prog = (int) ((current * 100) / total);
                progressDialog.setProgress(prog);
            }

            @Override
            public void onSuccess(File result) {
                progressDialog.dismiss();
                // Only .apk results go on to installation; other files stay saved with no message.
                if (result.getAbsolutePath().endsWith(".apk")) {
                    requestInstallApkPermission(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("下载失败,请检查网络");
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.showToast("取消下载");
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showProgressDialogHorizontal() {
        // A new dialog is built per download and cannot be cancelled by the user.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("下载进度");
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 开启安装请求
     */
    private void requestInstallApkPermission(File file) {
        tempDownLoadFile = file;
        if (null == tempDownLoadFile) return;
        installApk(tempDownLoadFile);
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        AppUtils.installApp(mContext, file);
    }

    /**
     * Returns the shared instance so the call can sit in a chain.
     */
    public RequestPermissionUtils setUrl(String url) {
        this.tempDownLoadUrl = url;
        return getInstance();
    }
}
