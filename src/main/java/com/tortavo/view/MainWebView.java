package com.tortavo.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import c.WxSender;

import cn.laibiji.hz.R;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortavo.MyApplication;
import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;
import com.tortavo.d.SysConfig;
import com.tortavo.e.WebViewConfig;
import com.tortavo.utils.DownloadingException;
import com.tortavo.utils.LogUtils;
import com.tortavo.utils.ShareUtils;
import com.tortavo.utils.StringUtils;
import com.tortavo.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class MainWebView extends FrameLayout {
	private static final String TAG = "MainWebView";

	private WebView mWebView; // 主界面webView
	private ProgressBar mProgressBar; // 进度条

	private WebSettings webSettings;
    private SysConfig mSysConfigs;
	private int mainIndex;

	public String imageUrl;
	public int imageType;
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public String sharePic;
	public int shareType;

	private OnMainWebViewListener mOnMainWebViewListener;
	private Context mContext;

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void goshareImage(final String[] appInfo) {
		Thread imageThread = new Thread() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					URL url = new URL(imageUrl);
					InputStream in = url.openStream();
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					bmp = null;
				}
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.umeng_socialize_fav);
				}
				WXImageObject imgObj = new WXImageObject(bmp);

				WXMediaMessage msg = new WXMediaMessage(imgObj);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "img" + System.currentTimeMillis();
				req.message = msg;
				req.scene = imageType;
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				WxSender.sendWxRequest(MyApplication.getApp(), "weixin://sendreq?appid=YOUR_WECHAT_APP_ID", bundle, appInfo);
			}
		};
		imageThread.start();
	}

	private void initListener() {
		// 主webview监听
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				isCanGoBack();
				if (mProgressBar.getVisibility() == View.VISIBLE) {
					mProgressBar.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(Constant.NOTIFYURL)) {
					loadUrl(Constant.NOTIFYURL);
					Constant.NOTIFYURL = "";
				}
				LogUtils.d(TAG, "onPageFinished:" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 加载页面时不展示分享按钮
				if (mOnMainWebViewListener != null)
					mOnMainWebViewListener.OnIsShowShareBtn(false);
			}

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request != null &&
                        request.getUrl() != null &&
                        request.getMethod().equalsIgnoreCase("get") &&
                        request.getUrl().toString().indexOf("mmbiz.qpic.cn") > -1) {
                        try {
                            URL url = new URL(request.getUrl().toString());
                            LogUtils.d(TAG, "started url：" + url);
                            URLConnection connection = url.openConnection();
                            connection.setRequestProperty("Referer", "");

                            return new WebResourceResponse(connection.getContentType(),
                                    connection.getHeaderField("encoding"), connection.getInputStream());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.indexOf("mmbiz.qpic.cn") > -1) {
                    try {
                        URL obj = new URL(url);
                        LogUtils.d(TAG, "started url：" + url);
                        URLConnection connection = obj.openConnection();
                        connection.setRequestProperty("Referer", "");
                        return new WebResourceResponse(connection.getContentType(),
                                connection.getHeaderField("encoding"), connection.getInputStream());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = null;
				if (url.startsWith("mqqopensdkapi://")) {
					intent = new Intent();
					LogUtils.d("openQQ", url);
					int index = url.indexOf("k%253D");
					if (index != -1) {
						String part1 = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
						String key = url.substring(index + 6);
						url = part1 + key;
					}
					intent.setData(Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getApp().startActivity(intent);
					return true;
				}
				if (url.startsWith("https://www.app-host.example")) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getApp().startActivity(intent);
					return true;
				}
				if (url.startsWith("https://mp.weixin.qq.com/mp/profile_ext")) {
					try {
						final Intent launcher = new Intent(Intent.ACTION_MAIN);
						final ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
						launcher.addCategory(Intent.CATEGORY_LAUNCHER);
						launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						launcher.setComponent(cn);
						MyApplication.getApp().startActivity(launcher);
					} catch (final ActivityNotFoundException e) {
						Toast.makeText(MyApplication.getApp(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
					}
					return true;
				}
				for (String s : ShareUtils.blackList) {
					if (url.startsWith(s)) {
						return true;
					}
				}
				return false;
			}
		});
		mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar, mOnMainWebViewListener));
	}

	public MainWebView(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		this.mWebView = findViewById(R.id.layout_main_webview);
		this.mProgressBar = findViewById(R.id.webview_progressBar);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.addJavascriptInterface(this, "nativeApp"); // 通和H5绑定对外接口名称

		webSettings.setBuiltInZoomControls(false); // 设置内置缩放模式
		webSettings.setSupportZoom(false); // 设置缩放 不支持缩放
		webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		WebViewConfig.setup(mWebView);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.layout_main_webview, this);
		initView();
		initListener();
	}

	public MainWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MainWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void isShowShareBtn(String url) {
		if (mSysConfigs == null) {
			if (mOnMainWebViewListener != null) {
				mOnMainWebViewListener.OnIsShowShareBtn(false);
			}
		} else if (mOnMainWebViewListener != null) {
			mOnMainWebViewListener.OnIsShowShareBtn(mSysConfigs.checkShareUrl(url));
		}
	}

	public byte[] bmpToByteArray(Bitmap src, boolean recycle) {
		byte[] bmpByte;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			src.compress(Bitmap.CompressFormat.PNG, 100, baos);
			if (recycle) {
				src.recycle();
			}
			bmpByte = baos.toByteArray();
		} catch (Exception e) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.umeng_socialize_fav);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			if (recycle) {
				bitmap.recycle();
			}
			bmpByte = baos.toByteArray();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmpByte;
	}

	public boolean canGoBack() {
		if (mWebView != null) {
			return mWebView.canGoBack();
		}
		return false;
	}

	public String getCurrentUrl() {
		return mWebView.getUrl();
	}

	public String getUA() {
		return webSettings.getUserAgentString();
	}

	public void goBack() {
		if (mOnMainWebViewListener != null) {
			mOnMainWebViewListener.OnIsShowShareBtn(false);
		}
		mWebView.goBack();
	}

	public void goShareUrl(final String[] appInfo) {
		Thread imageThread = new Thread() {
			@Override
			public void run() {
				Bitmap bmp;
				try {
					URL url = new URL(sharePic);
					InputStream in = url.openStream();
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					bmp = null;
				}
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.umeng_socialize_fav);
				}
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareContent;

				Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareType;
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				WxSender.sendWxRequest(MyApplication.getApp(), "weixin://sendreq?appid=YOUR_WECHAT_APP_ID", bundle, appInfo);
			}
		};
		imageThread.start();
	}

	public void initData(SysConfig sysConfig) {
		this.mSysConfigs = sysConfig;
	}

	public void initHostUrl(String url) {
		loadUrl(url);
	}

	public void isCanGoBack() {
		if (mOnMainWebViewListener == null) {
			return;
		}
		try {
			if (mSysConfigs != null) {
				URL url = new URL(mWebView.getUrl());
				if (!canGoBack()) {
					mOnMainWebViewListener.OnIsShowBackBtn(false);
					return;
				}
				String path = url.getPath();
				mOnMainWebViewListener.OnIsShowBackBtn(mSysConfigs.checkPath(path));
			} else {
				mOnMainWebViewListener.OnIsShowBackBtn(canGoBack());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void loadUrl(final String url) {
		if (mWebView != null && !StringUtils.isEmpty(url)) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d(TAG, "http url:" + url);
					Map<String, String> header = new HashMap<>();
					header.put("Referer", "no-referrer");
					header.put("TJID", MyApplication.getTjid(MyApplication.getApp()));
					mWebView.loadUrl(url, header);
				}
			});
		}
	}

	public void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void onPause() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
	}

	public void refresh() {
		String url = mWebView.getUrl();
		if (!StringUtils.isEmpty(url)) {
			LogUtils.d(TAG, "refresh url：" + mWebView.getUrl());
			mWebView.reload();
		}
	}

	public void requestWebFocus() {
		mWebView.requestFocus();
	}

	public void setContext(HomeActivity home) {
		this.mContext = home;
	}

	public void setDownloadListener(DownloadListener listener) {
		mWebView.setDownloadListener(listener);
	}

	public void setOnMainWebViewListener(
			OnMainWebViewListener listener) {
		this.mOnMainWebViewListener = listener;
		mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar, listener));
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void share(String url, String title, String content, String picUrl,
			int type) {
		this.shareUrl = url;
		this.shareTitle = title;
		this.shareContent = content;
		this.sharePic = picUrl;
		this.shareType = type;

		if (shareType == 0) {
			try {
				String[] pkgInfo = ShareUtils.checkFriendInstall(-2, mContext,
						true, false);
				shareFriend(pkgInfo, true, 0, false);
			} catch (DownloadingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				String[] pkgInfo = ShareUtils.checkReqCircleInstall(-2,
						mContext, true, false);
				shareNoReqCircle(pkgInfo, false, 1, false);
			} catch (DownloadingException e) {
				e.printStackTrace();
			}
		}
	}

	public void shareFriend(String[] pkgInfo, boolean isShare, int imagePos,
			boolean isDownloading) {
		if (pkgInfo != null) {
			if (isDownloading) {
				goshareImage(pkgInfo);
			} else {
				goShareUrl(pkgInfo);
			}
		} else {
			String[] defaultShareInfo = ShareUtils.getDefaultApplication(
					mContext, 0);
			if (defaultShareInfo == null) {
				ToastUtils.showToast("未安装分享源,请安装" + ShareUtils.getQunStringName() + "中的一个应用去分享.");
				return;
			}
			if (isDownloading) {
				goshareImage(defaultShareInfo);
			} else {
				goShareUrl(defaultShareInfo);
			}
		}
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void shareImg(String url, int type) {
		this.imageUrl = url;
		this.imageType = type;
		if (type == 1) {
			String[] packageInfo = ShareUtils.getCircleNoReqPackage(mContext);
			if (packageInfo != null) {
				goshareImage(packageInfo);
			} else {
				String[] defaultShareInfo = ShareUtils.getDefaultApplication(
						mContext, imageType);
				if (defaultShareInfo != null)
					goshareImage(defaultShareInfo);
				else {
					ToastUtils.showToast("请安装" + ShareUtils.getQuanStringName()
							+ "中的一个应用作为分享源.");
					return;
				}
			}
		} else {
			String[] defaultShareInfo = ShareUtils.getDefaultApplicationDaoXu(
					getContext(), 0);
			if (defaultShareInfo != null) {
				goshareImage(defaultShareInfo);
			} else {
				defaultShareInfo = ShareUtils.getDefaultApplication(mContext,
						imageType);
				if (defaultShareInfo != null) {
					goshareImage(defaultShareInfo);
				} else {
					ToastUtils.showToast("请安装" + ShareUtils.getQunStringName()
							+ "中的一个应用作为分享源,以解决朋友圈分享不可见问题.");
				}
			}
		}
	}

	public void shareNoReqCircle(String[] pkgInfo, boolean isShare,
			int imagePos, boolean isDownloading) {
		if (pkgInfo == null) {
			String[] defaultShareInfo = ShareUtils.getDefaultApplication(
					mContext, imagePos);
			if (defaultShareInfo == null) {
				ToastUtils.showToast("未安装分享源,请安装"
						+ ShareUtils.getQuanStringName()
						+ "中的一个应用去分享.");
				return;
			} else {
				if (isDownloading) {
					goshareImage(defaultShareInfo);
				} else {
					goShareUrl(defaultShareInfo);
				}
			}
		} else {
			if (isDownloading) {
				goshareImage(pkgInfo);
			} else {
				goShareUrl(pkgInfo);
			}
		}
	}

	public void shareReqCircle(String[] pkgInfo, boolean isShare, int imagePos,
			boolean isDownloading) {
		if (pkgInfo == null) {
			shareNoReqCircle(pkgInfo, isShare, imagePos, isDownloading);
		} else {
			if (isDownloading) {
				goshareImage(pkgInfo);
			} else {
				goShareUrl(pkgInfo);
			}
		}
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void showShare(String msg) {
		mOnMainWebViewListener.OnShowShareBtn(msg);
	}

	@SuppressLint("ShowToast")
	@JavascriptInterface
	public void wxLogin() {
		if (WxSender.isAppInstalled("com.tencent.mm", MyApplication.getApp())) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = MyApplication.getApp().getPackageName();
			MyApplication.wxApi.sendReq(req);
			HomeActivity.wxLoginPending = false;
		} else {
			Toast.makeText(MyApplication.getApp(), "请先安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	public static interface OnMainWebViewListener {
		void OnIsShowBackBtn(boolean isShow);

		void OnIsShowShareBtn(boolean isShow);

		void OnSetTitleText(String title);

		void OnShowShareBtn(String msg);
	}

}
