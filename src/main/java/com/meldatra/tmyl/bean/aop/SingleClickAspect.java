/*
 * Holds the shared state of click throttling: one static last-click time for the whole app,
 * written through the static setter. It also finds the clicked View among a method's arguments and
 * checks the interval.
 */
package com.meldatra.tmyl.bean.aop;

import android.view.View;

/**
 * 防重复点击切面，advice已织入调用方
 */
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    // 上次点击时间
    private static long mLastClickTime;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public static void ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(long time) {
        mLastClickTime = time;
    }

    public View findViewInMethodArgs(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof View) {
                    // Returns the first View argument; null when args is null or holds no View.
                    return (View) arg;
                }
            }
        }
        return null;
    }

    // 距上次点击超过interval毫秒才可点击
    public boolean canClick(int interval) {
        // Example: last click at 1000, now 1300, interval 500 gives 300 < 500, so the click is
        // refused.
        return System.currentTimeMillis() - mLastClickTime >= interval;
    }
}
