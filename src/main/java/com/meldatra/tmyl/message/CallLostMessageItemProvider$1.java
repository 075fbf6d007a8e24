package com.meldatra.tmyl.message;

import android.content.res.Resources;
import android.view.View;

import com.meldatra.tmyl.bean.aop.SingleClick;
import com.meldatra.tmyl.bean.aop.SingleClickAspect;
import com.meldatra.tmyl.bean.emums.CallSource;
import com.meldatra.tmyl.bean.emums.CallType;
import com.meldatra.tmyl.comm.CallLauncher;
import com.meldatra.tmyl.message.content.CallLostMessage;

import io.rong.calllib.RongCallCommon;
import io.rong.imkit.model.UIMessage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Method;

/**
 * Click handler for the call-back button on a received lost-call row. It keeps the message it was
 * bound with, and SingleClickAspect decides whether each click goes through.
 */
class CallLostMessageItemProvider$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final CallLostMessageItemProvider provider;
    final UIMessage uiMessage;
    final CallLostMessage callMessage;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CallLostMessageItemProvider.java", CallLostMessageItemProvider$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.meldatra.tmyl.message.CallLostMessageItemProvider$1", "android.view.View", "view", "", "void"), 92);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A new join point is made for every click. It carries the clicked view as the argument
        // the aspect looks for.
        JoinPoint make = Factory.makeJP(ajc$tjp_0, this, this, view);
        aroundOnClick(this, view, make, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) make);
    }

    /**
     * The real action: calls the message's target with a null name and avatar. Any non-AUDIO media
     * type becomes VIDEO_CALL.
     */
    private static final void proceedOnClick(CallLostMessageItemProvider$1 listener, View view, JoinPoint joinPoint) {
        CallLauncher.getInstance().startCall(view.getContext(), listener.uiMessage.getTargetId(), null, null, listener.callMessage.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? CallType.VOICE_CALL : CallType.VIDEO_CALL, CallSource.CHAT);
    }

    // Woven around advice: throttles repeated clicks unless the clicked view is excluded
    private static final void aroundOnClick(CallLostMessageItemProvider$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            boolean annotated = method != null && method.isAnnotationPresent(SingleClick.class);
            // The window is 500 when onClick has no @SingleClick; the annotation's value replaces
            // it when present.
            int value = 500;
            if (annotated) {
                value = method.getAnnotation(SingleClick.class).value();
            }
            View findViewInMethodArgs = singleClickAspect.findViewInMethodArgs(proceedingJoinPoint.getArgs());
            if (findViewInMethodArgs != null) {
                int id = findViewInMethodArgs.getId();
                if (annotated) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    int[] except = singleClick.except();
                    // Ids listed in except skip throttling but still record the click time, so
                    // they push back the next throttled click.
                    for (int i : except) {
                        if (i == id) {
                            SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                            proceedOnClick(listener, view, proceedingJoinPoint);
                            return;
                        }
                    }
                    // Same bypass for ids given by name, resolved in the app's own package. A name
                    // that doesn't resolve gives 0 and matches only a view whose id is 0.
                    String[] exceptIdName = singleClick.exceptIdName();
                    Resources resources = findViewInMethodArgs.getResources();
                    for (String str : exceptIdName) {
                        if (resources.getIdentifier(str, "id", findViewInMethodArgs.getContext().getPackageName()) == id) {
                            SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                            proceedOnClick(listener, view, proceedingJoinPoint);
                            return;
                        }
                    }
                }
                if (singleClickAspect.canClick(value)) {
                    SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                    proceedOnClick(listener, view, proceedingJoinPoint);
                    return;
                }
            }
            // With no View among the arguments, the click is throttled by time alone.
            if (singleClickAspect.canClick(value)) {
                SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                proceedOnClick(listener, view, proceedingJoinPoint);
            }
        } catch (Exception e) {
            // Any exception in the checks runs the click unthrottled, so a failure in the aspect
            // never swallows the call.
            proceedOnClick(listener, view, proceedingJoinPoint);
        }
    }

    /**
     * Captures the message and content from the bind that created this listener.
     */
    CallLostMessageItemProvider$1(CallLostMessageItemProvider callLostMessageItemProvider, UIMessage uIMessage, CallLostMessage callLostMessage) {
        this.provider = callLostMessageItemProvider;
        this.uiMessage = uIMessage;
        this.callMessage = callLostMessage;
    }
}
