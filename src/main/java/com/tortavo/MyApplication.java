package com.tortavo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import org.xutils.x;

public class MyApplication extends Application {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static MyApplication app;
    public static IWXAPI wxApi;

    public static MyApplication getApp() {
        return app;
    }

    /**
     * 本次安装的统计id: 首次生成后保存在偏好设置中
     */
    public static String getTjid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        String tjid = sp.getString("TJID", "");
        if (tjid.length() == 0) {
            tjid = UUID.randomUUID().toString();
            sp.edit().putString("TJID", tjid).apply();
        }
        return tjid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        x.Ext.init(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
    }
}
