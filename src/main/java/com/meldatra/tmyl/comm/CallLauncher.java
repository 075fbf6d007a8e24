/*
 * Starts one-to-one calls and chat screens through the RongCloud kits from one shared instance.
 * startCall records the source before launching, so later code can read it through getCallSource.
 * startChat passes its extra data in a Bundle.
 */
package com.meldatra.tmyl.comm;

import android.content.Context;
import android.os.Bundle;

import com.meldatra.tmyl.bean.emums.CallSource;
import com.meldatra.tmyl.bean.emums.CallType;
import com.meldatra.tmyl.bean.emums.ChatSource;

import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 发起通话和会话
 */
public class CallLauncher {

    private static final CallLauncher INSTANCE = new CallLauncher();

    // 最近一次通话的来源
    private CallSource callSource;

    public static CallLauncher getInstance() {
        return INSTANCE;
    }

    public CallSource getCallSource() {
        return callSource;
    }

    public void startCall(Context context, String targetId, String name, String avatar, CallType callType, CallSource source) {
        callSource = source;
        // VOICE_CALL maps to AUDIO; any other type, including null, maps to VIDEO.
        RongCallKit.startSingleCall(context, targetId, callType == CallType.VOICE_CALL ? RongCallCommon.CallMediaType.AUDIO : RongCallCommon.CallMediaType.VIDEO);
    }

    public void startChat(Context context, Conversation.ConversationType type, String targetId, String name, String icon, ChatSource source) {
        Bundle bundle = new Bundle();
        bundle.putString("icon", icon);
        // source must not be null, because name() is called on it.
        bundle.putString("source", source.name());
        RongIM.getInstance().startConversation(context, type, targetId, name, bundle);
    }
}
