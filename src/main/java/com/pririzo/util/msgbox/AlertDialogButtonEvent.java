/*
 * Callback pair that AlertDialogEx runs after its confirm or cancel button closes the dialog.
 */
package com.pririzo.util.msgbox;

public interface AlertDialogButtonEvent {
    public abstract void OK();
    public abstract void Cancel();
}
