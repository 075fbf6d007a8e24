package com.meldatra.tmyl.view.activity.user;

import android.app.Activity;

/**
 * 上传头像页
 */
public class UploadHeadPicActivity extends Activity {
}
