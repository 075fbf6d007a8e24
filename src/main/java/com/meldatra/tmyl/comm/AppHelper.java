/*
 * Static holder for the Application set by init and for one shared DialogHelper and ToastHelper.
 * getAppContext returns null until SApplication.onCreate calls init, so helpers reading it must
 * not run earlier.
 */
package com.meldatra.tmyl.comm;

import android.app.Application;

public class AppHelper {

    private static Application appContext;

    private static final DialogHelper DIALOG_HELPER = new DialogHelper();

    private static final ToastHelper TOAST_HELPER = new ToastHelper();

    public static void init(Application application) {
        appContext = application;
    }

    public static Application getAppContext() {
        return appContext;
    }

    public static DialogHelper getDialogHelper() {
        return DIALOG_HELPER;
    }

    public static ToastHelper getToastHelper() {
        return TOAST_HELPER;
    }
}
