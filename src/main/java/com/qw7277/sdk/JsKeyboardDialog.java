/*
 * Builds an edit-text dialog configured from a JsRequest; the entered text reaches subscribers
 * through the default EventBus.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 页面的全屏键盘：确定后把输入内容以 InputEvent 发回页面
 */
public class JsKeyboardDialog extends AlertDialog {
    public final EditText editText;

    public JsKeyboardDialog(Activity activity, JsRequest request) {
        super(activity);
        editText = new EditText(activity);
        // Only the type "number" restricts input to digits; null or any other type leaves plain
        // text.
        if ("number".equals(request.getType())) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setView(editText);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) ->
                EventBus.getDefault().post(new InputEvent(editText.getText().toString())));
        // Asks for the soft keyboard to open as soon as the dialog window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
