/*
 * Chains appends and styles on one SpannableStringBuilder bound to a TextView.
 */
package com.meldatra.tmyl.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 分段设置样式，create时显示到TextView
 */
public class SpanUtils {

    private final TextView textView;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    // 最后一段的起始位置
    private int start;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // Records where this segment begins; after "ab", appending "cd" sets start to 2.
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // Styles only the last appended segment; EXCLUSIVE_EXCLUSIVE keeps text appended later
        // from taking on the color.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        textView.setText(builder);
        return builder;
    }
}
