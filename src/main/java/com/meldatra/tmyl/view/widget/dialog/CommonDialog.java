/*
 * Builds a dialog from the dialog_common layout, filling the icon, title, content and two button
 * labels, and hiding every text view whose string is null or empty. The two button views are kept
 * so subclasses and setOnButtonClickListener can attach handlers; each later setOnClickListener
 * replaces the earlier one.
 */
package com.meldatra.tmyl.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.tmyl.R;

/**
 * 通用弹窗：图标、标题、内容、取消和确定按钮，文案为空时不显示
 */
public class CommonDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    protected final TextView cancelView;

    protected final TextView confirmView;

    /**
     * icon is a drawable resource id; the icon view is never hidden, even for 0.
     */
    public CommonDialog(Context context, int icon, String title, String content, String cancel, String confirm) {
        super(context);
        setContentView(R.layout.dialog_common);
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(icon);
        setText(R.id.dialog_title, title);
        setText(R.id.dialog_content, content);
        cancelView = setText(R.id.dialog_cancel, cancel);
        confirmView = setText(R.id.dialog_confirm, confirm);
    }

    // 确定由调用方关闭，取消直接关闭
    public CommonDialog setOnButtonClickListener(OnButtonClickListener listener) {
        cancelView.setOnClickListener(v -> {
            dismiss();
            listener.onCancel(this);
        });
        confirmView.setOnClickListener(v -> listener.onConfirm(this));
        return this;
    }

    /**
     * Returns the view so the constructor can keep the button references; a null text clears the
     * view and hides it.
     */
    private TextView setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }
}
