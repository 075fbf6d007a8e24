/*
 * A CommonDialog with no icon, fixed bind-phone texts and only a confirm button.
 */
package com.meldatra.tmyl.view.widget.dialog;

import android.content.Context;
import android.content.Intent;

import com.meldatra.tmyl.R;
import com.meldatra.tmyl.view.activity.mine.BindPhoneActivity;

/**
 * 提示绑定手机号，按钮打开绑定页
 */
public class MessageBindPhoneDialog extends CommonDialog {

    public interface OnBindListener {
        void onBind();
    }

    public MessageBindPhoneDialog(Context context, int code, OnBindListener listener) {
        // Icon 0 and a null cancel text leave title, content and confirm visible.
        super(context, 0, context.getString(R.string.bind_phone_title), context.getString(R.string.bind_phone_content), null, context.getString(R.string.bind_phone_now));
        // Confirm dismisses, then notifies the optional listener, then opens BindPhoneActivity
        // with code as the "code" extra.
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onBind();
            }
            context.startActivity(new Intent(context, BindPhoneActivity.class).putExtra("code", code));
        });
    }
}
