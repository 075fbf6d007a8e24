/*
 * Persists the logged-in user as one JSON string in the private "user" preferences file. Every
 * read parses it again, so there is no in-memory copy to keep in sync. Reads and saves use the
 * AppHelper context, so init must have run.
 */
package com.meldatra.tmyl.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldatra.tmyl.bean.response.UserInfoBean;

/**
 * 登录用户信息，以json保存在SharedPreferences
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private static final String KEY_USER = "user_info";

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        UserInfoBean userInfo = getUserInfo();
        // Logged in only when a record exists and its token is non-empty.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }

    public UserInfoBean getUserInfo() {
        String json = prefs(AppHelper.getAppContext()).getString(KEY_USER, null);
        return json == null ? null : GsonManager.getInstance().getGson().fromJson(json, UserInfoBean.class);
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        prefs(AppHelper.getAppContext()).edit().putString(KEY_USER, GsonManager.getInstance().getGson().toJson(userInfo)).apply();
    }

    public void logout(Context context) {
        // apply() writes to disk asynchronously, but later reads of the same preferences already
        // see the removal.
        prefs(context).edit().remove(KEY_USER).apply();
    }
}
