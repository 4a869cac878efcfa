package c;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 分享源列表: 好友与朋友圈的由 ShareUtils 从分享服务器填入, 默认的是内置的备选
 */
public class AppChecker {
    public static String[] friendPackages = new String[0];
    public static String[] friendNames = new String[0];
    public static String[] quanPackages = new String[0];
    public static String[] quanNames = new String[0];

    /** 好友分享的备选分享源 */
    public static String[] defaultPackages = {"com.tencent.mm"};
    public static String[] defaultNames = {"微信"};

    /** 朋友圈分享的备选分享源 */
    public static String[] otherPackages = {"com.tencent.mm"};
    public static String[] otherNames = {"微信"};

    public static boolean isAppInstalled(String pkg, Context context) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
