package com.tortavo.common;

public class Constant {

    /** 发给分享服务器的应用标识 */
    public static final String PACKFLAG = "hz";

    /** 朋友圈/好友分享源最后一次获取的时间 */
    public static long QUANREQUESTTIME;
    public static long HAOYOUREQUESTTIME;

    /** 首页加载完后要打开的地址 */
    public static String NOTIFYURL = "";

    /** 首页地址, 可由系统属性 app.host.url 指定 */
    public static String getHostUrl() {
        return System.getProperty("app.host.url", "https://m.app-host.example/");
    }

    /** 分享服务器地址, 可由系统属性 share.server 指定 */
    public static String getShareServer() {
        return System.getProperty("share.server", "https://share.example");
    }
}
