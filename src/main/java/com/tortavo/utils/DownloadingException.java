package com.tortavo.utils;

/**
 * 分享源未安装且可下载时抛出: 下载弹框已显示
 */
public class DownloadingException extends Exception {

    public DownloadingException(String message) {
        super(message);
    }
}
