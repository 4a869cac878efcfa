package com.tortavo.utils;

import android.content.Context;
import android.util.Base64;

import cn.laibiji.hz.R;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 分享服务器返回内容的解密: Base64 编码的 AES(ECB, PKCS5) 密文, 密钥在 R.string.aes_key
 */
public class UEncrypt {
    private static final String TAG = "UEncrypt";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private volatile static UEncrypt instance = null;
    private SecretKeySpec key;

    private UEncrypt() {
    }

    public static UEncrypt getInstance() {
        if (instance == null) {
            synchronized (UEncrypt.class) {
                if (instance == null) {
                    instance = new UEncrypt();
                }
            }
        }
        return instance;
    }

    public UEncrypt build(Context context) {
        key = new SecretKeySpec(context.getString(R.string.aes_key).getBytes(UTF8), "AES");
        return this;
    }

    public String decryptAES(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            LogUtils.d(TAG, "decryptAES:" + e);
            return "";
        }
    }
}
