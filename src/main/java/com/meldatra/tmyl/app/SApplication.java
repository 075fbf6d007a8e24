/*
 * Performs app-wide startup in onCreate, in this order. It stores the Application for AppHelper
 * and starts Activity tracking. It registers the chat message templates and swaps the default chat
 * extension module. It hands OkDownload its context and installs a global RxJava error handler.
 * Finally it loads or downloads the beauty library. The Application also exposes getKey, the
 * BeautyManager and a setting lookup for other classes.
 */
package com.meldatra.tmyl.app;

import android.app.Application;

import com.comm.lib.app.AppManager;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.beauty.BeautyManager;
import com.meldatra.tmyl.comm.AppHelper;
import com.meldatra.tmyl.comm.LogUtil;
import com.meldatra.tmyl.message.CallLostMessageItemProvider;
import com.meldatra.tmyl.message.ClickableMessageItemProvider;
import com.meldatra.tmyl.message.EmptyPluginExtensionModule;
import com.meldatra.tmyl.message.GiftMessageItemProvider;
import com.meldatra.tmyl.message.IntimacyMessageItemProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.util.List;

public class SApplication extends Application {

    // 接口加解密密钥
    private static final String KEY = "tmyl5400Meldatra";

    private BeautyManager beautyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything that reads AppHelper.getAppContext(), which returns null until
        // this call.
        AppHelper.init(this);
        // Registered this early so AppManager sees the creation of every Activity, including the
        // first.
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // 注册自定义消息的展示模板
        RongIM.registerMessageTemplate(new CallLostMessageItemProvider());
        RongIM.registerMessageTemplate(new ClickableMessageItemProvider());
        RongIM.registerMessageTemplate(new GiftMessageItemProvider());
        RongIM.registerMessageTemplate(new IntimacyMessageItemProvider());
        // 替换默认扩展模块，会话输入栏不显示插件
        List<DefaultExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        for (int i = 0; i < modules.size(); i++) {
            // Compares the exact class, so subclasses of DefaultExtensionModule are kept; the
            // index loop lets set() replace an entry without an iterator.
            if (modules.get(i).getClass() == DefaultExtensionModule.class) {
                modules.set(i, new EmptyPluginExtensionModule());
            }
        }
        // manifest未声明okdownload的provider，由这里给出context
        OkDownloadProvider.context = this;
        // 美颜解压加载出错时只记录，不崩溃
        RxJavaPlugins.setErrorHandler(error -> LogUtil.e("rx error: " + error));
        beautyManager = new BeautyManager();
        // When loadLibrary reports failure, the resource is fetched from the configured URL
        // instead.
        if (!beautyManager.loadLibrary(this)) {
            beautyManager.downloadBeautyResource(getSetting(R.string.beauty_resource_url, "beauty_resource_url"));
        }
    }

    public String getKey() {
        return KEY;
    }

    public BeautyManager getBeautyManager() {
        return beautyManager;
    }

    // 配置项：同名Java系统属性优先于字符串资源
    public String getSetting(int resId, String name) {
        return System.getProperty(name, getString(resId));
    }
}
