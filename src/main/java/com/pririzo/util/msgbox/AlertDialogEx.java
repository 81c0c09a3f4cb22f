/*
 * Shows an Android alert dialog with a title, a message and buttons, then reports which button was
 * pressed through an AlertDialogButtonEvent. All three public overloads go through buildMsg. The
 * shorter overloads supply default Chinese confirm and cancel labels. A null callback gives a
 * dialog with only the confirm button.
 */
package com.pririzo.util.msgbox;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogEx {
    // 提示框
    public static void show(Activity activity, String sTitle, String sMsg) {
        buildMsg(activity, sTitle, sMsg, "确定", "取消", null);
    }

    public static void show(Activity activity, String sTitle, String sMsg, AlertDialogButtonEvent callEvent) {
        buildMsg(activity, sTitle, sMsg, "确定", "取消", callEvent);
    }

    public static void show(Activity activity, String sTitle, String sMsg, String sOK, String sCancel, AlertDialogButtonEvent callEvent) {
        buildMsg(activity, sTitle, sMsg, sOK, sCancel, callEvent);
    }

    private static void buildMsg(Activity activity, String strTitle, String strMsg, String strOK, String strCancel,
                                 AlertDialogButtonEvent callEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(strTitle);
        builder.setMessage(strMsg);
        // The back key and taps outside cannot close the dialog, so only a button press dismisses
        // it.
        builder.setCancelable(false);

        builder.setPositiveButton(strOK, (dialog, which) -> {
            // 点击“确定按钮”取消对话框
            dialog.dismiss();
            if (callEvent != null) {
                callEvent.OK();
            }
        });
        // The cancel button is added only when a callback exists, because it would have nothing to
        // report otherwise.
        if (callEvent != null) {
            builder.setNegativeButton(strCancel, (dialog, which) -> {
                // 点击“取消按钮”取消对话框
                dialog.dismiss();
                if (callEvent != null) {
                    callEvent.Cancel();
                }
            });
        }
        builder.create().show();
    }
}
