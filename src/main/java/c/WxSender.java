package c;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tortavo.utils.LogUtils;

/**
 * 把请求交给微信: 以所选分享源的包名发出
 */
public class WxSender {
    private static final String TAG = "WxSender";
    public static final String WX_PACKAGE = "com.tencent.mm";

    public static boolean isAppInstalled(String pkg, Context context) {
        return AppChecker.isAppInstalled(pkg, context);
    }

    public static void sendWxRequest(Context context, String url, Bundle bundle, String[] appInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(WX_PACKAGE);
        intent.putExtras(bundle);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, appInfo[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.d(TAG, "WeChat not found: " + e);
        }
    }
}
