/*
 * Shows an alert with one text field. Confirming passes the field's text to the callback;
 * cancelling only closes the dialog.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

/**
 * 地址输入框，确定后把输入的地址交给 AddressCallback
 */
public class AddressDialog extends AlertDialog {
    public final EditText editText;

    public AddressDialog(Activity activity, AddressCallback callback) {
        super(activity);
        setTitle("请输入地址");
        editText = new EditText(activity);
        setView(editText);
        // The text is read when the button is clicked, not when the dialog is built; AlertDialog
        // closes the dialog after either button.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> callback.onAddress(editText.getText().toString()));
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> { });
    }
}
