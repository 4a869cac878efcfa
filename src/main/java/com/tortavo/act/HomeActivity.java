package com.tortavo.act;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

import cn.laibiji.hz.R;

import com.tortavo.common.Constant;
import com.tortavo.utils.DownloadingException;
import com.tortavo.utils.LogUtils;
import com.tortavo.utils.RequestPermissionUtils;
import com.tortavo.utils.ShareUtils;
import com.tortavo.utils.ToastUtils;
import com.tortavo.view.MainWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements MainWebView.OnMainWebViewListener {
    private static final String TAG = "HomeActivity";

    public static boolean wxLoginPending;

    public MainWebView shareHelper;
    private View mBackBtn;
    private View mShareBtn;
    private TextView mTitleText;
    private String mShareMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mBackBtn = findViewById(R.id.home_back);
        mShareBtn = findViewById(R.id.home_share);
        mTitleText = findViewById(R.id.home_title);
        shareHelper = findViewById(R.id.home_webview);
        shareHelper.setContext(this);
        shareHelper.setOnMainWebViewListener(this);
        shareHelper.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                RequestPermissionUtils.build(HomeActivity.this).setUrl(url).requestWriterPermission();
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.goBack();
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        if (getIntent().getData() != null) {
            Constant.NOTIFYURL = getIntent().getDataString();
        }
        shareHelper.initHostUrl(Constant.getHostUrl());

        String ua = shareHelper.getUA();
        ShareUtils.getShareSource(this, ua, 905);
        ShareUtils.getShareSource(this, ua, 906);
        ShareUtils.getShareSource(this, ua, 907);
        ShareUtils.getBlackList(this);
    }

    /**
     * 分享按钮: 按页面给的分享信息 {url, title, content, pic, type} 分享
     */
    private void share() {
        try {
            JSONObject msg = new JSONObject(mShareMsg);
            shareHelper.shareUrl = msg.optString("url");
            shareHelper.shareTitle = msg.optString("title");
            shareHelper.shareContent = msg.optString("content");
            shareHelper.sharePic = msg.optString("pic");
            int type = msg.optInt("type");
            shareHelper.shareType = type == 0 ? 0 : 1;
            switch (type) {
                case 0:
                    shareFriendDirect(ShareUtils.checkFriendInstall(-2, this, false, false), true, 0);
                    break;
                case 1:
                    shareReqCircleDirect(ShareUtils.checkReqCircleInstall(-2, this, false, false), true, 1);
                    break;
                case 2:
                    shareJs(ShareUtils.checkJSInstall(-2, this, false, false), true, 1);
                    break;
                default:
                    shareCircle(ShareUtils.checkCircleInstall(-2, this, false, false), true, 1);
                    break;
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "share msg:" + e);
        } catch (DownloadingException e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    public void shareFriendDirect(String[] info, boolean isShare, int imagePos) {
        shareHelper.shareFriend(info, isShare, imagePos, false);
    }

    public void shareReqCircleDirect(String[] info, boolean isShare, int imagePos) {
        shareHelper.shareReqCircle(info, isShare, imagePos, false);
    }

    public void shareCircle(String[] info, boolean isShare, int imagePos) {
        shareHelper.shareNoReqCircle(info, isShare, imagePos, false);
    }

    public void shareJs(String[] info, boolean isShare, int imagePos) {
        if (info != null) {
            shareHelper.goShareUrl(info);
        } else {
            ToastUtils.showToast("未安装分享源,请安装"
                    + ShareUtils.getTiaoName(ShareUtils.getShareQuanInfo()) + "中的一个应用去分享.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestPermissionUtils.PERMISSIONS_WRITER_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            RequestPermissionUtils.build(this).requestWriterPermission();
        }
    }

    @Override
    public void OnIsShowBackBtn(boolean isShow) {
        mBackBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void OnIsShowShareBtn(boolean isShow) {
        mShareBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void OnSetTitleText(String title) {
        mTitleText.setText(title);
    }

    @Override
    public void OnShowShareBtn(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareMsg = msg;
                mShareBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        shareHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shareHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareHelper.onDestroy();
    }
}
