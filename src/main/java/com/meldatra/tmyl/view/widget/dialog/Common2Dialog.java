/*
 * A CommonDialog whose two buttons always dismiss it first and then hand the clicked View to one
 * listener.
 */
package com.meldatra.tmyl.view.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * 按钮回调点击的View，点击后关闭
 */
public class Common2Dialog extends CommonDialog {

    public interface OnButtonClickListener {
        void onCancel(View view);

        void onConfirm(View view);
    }

    /**
     * listener must not be null; these handlers replace any set through setOnButtonClickListener,
     * and this OnButtonClickListener hides the parent's same-named interface, passing a View
     * instead of the Dialog.
     */
    public Common2Dialog(Context context, int icon, String title, String content, String cancel, String confirm, OnButtonClickListener listener) {
        super(context, icon, title, content, cancel, confirm);
        cancelView.setOnClickListener(v -> {
            dismiss();
            listener.onCancel(v);
        });
        confirmView.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm(v);
        });
    }
}
