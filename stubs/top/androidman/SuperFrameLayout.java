package top.androidman;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the widget library's frame layout with a gradient background.
 */
public class SuperFrameLayout extends FrameLayout {
    public SuperFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // orientation 为 GradientDrawable.Orientation 的序号
    public void H(int orientation, int startColor, int endColor) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.values()[orientation], new int[]{startColor, endColor}));
    }
}
