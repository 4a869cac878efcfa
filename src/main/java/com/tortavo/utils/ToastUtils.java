package com.tortavo.utils;

import android.widget.Toast;

import com.tortavo.MyApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
