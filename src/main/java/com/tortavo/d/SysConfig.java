package com.tortavo.d;

import java.util.List;

/**
 * 站点配置: 显示分享按钮的地址前缀, 以及不显示返回按钮的顶级路径
 */
public class SysConfig {
    private final List<String> shareUrls;
    private final List<String> topPaths;

    public SysConfig(List<String> shareUrls, List<String> topPaths) {
        this.shareUrls = shareUrls;
        this.topPaths = topPaths;
    }

    /** 该地址是否显示分享按钮 */
    public boolean checkShareUrl(String url) {
        for (String s : shareUrls) {
            if (url != null && url.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /** 该路径是否显示返回按钮: 顶级路径不显示 */
    public boolean checkPath(String path) {
        return !topPaths.contains(path);
    }
}
