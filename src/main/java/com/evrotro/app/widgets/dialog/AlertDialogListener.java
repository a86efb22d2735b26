/*
 * Callback pair that AlertDialogFragment calls before dismissing on a button press.
 */
package com.evrotro.app.widgets.dialog;

public interface AlertDialogListener {
    /** 按下确定按钮的回调函数 */
    void onConfirm(AlertDialogFragment dialog);
    /** 按下取消按钮的回调函数 */
    void onCancel(AlertDialogFragment dialog);
}
