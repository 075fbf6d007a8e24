/*
 * Checks what the app's start leaves behind under Robolectric: RongIM maps four custom message
 * types to this app's row providers, every extension module is the plugin-free
 * EmptyPluginExtensionModule, and the splash routes by login state.
 */
package com.meldatra.tmyl;

import static org.junit.Assert.*;

import com.meldatra.tmyl.message.*;
import com.meldatra.tmyl.message.content.*;
import com.meldatra.tmyl.view.activity.other.*;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the start, as README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersProvidersAndSplashOpensLoginOrMain() {
        assertTrue(RongIM.getMessageTemplate(CallLostMessage.class) instanceof CallLostMessageItemProvider);
        assertTrue(RongIM.getMessageTemplate(ClickableMsg.class) instanceof ClickableMessageItemProvider);
        assertTrue(RongIM.getMessageTemplate(GiftMessage.class) instanceof GiftMessageItemProvider);
        assertTrue(RongIM.getMessageTemplate(IntimacyMessage.class) instanceof IntimacyMessageItemProvider);
        // An exact class match, not instanceof, so a subclass or the SDK's default module fails
        // the check.
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            assertSame(EmptyPluginExtensionModule.class, module.getClass());
        }

        // Each open creates a fresh splash, which reads login state again and starts exactly one
        // screen.
        TestSupport.open(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStartedClass());
        // Saving a user that holds only a token is enough for isLogin to report true.
        TestSupport.login("token-1");
        TestSupport.open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStartedClass());
    }
}
