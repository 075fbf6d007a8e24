/*
 * Renders missed-call messages in a RongIM conversation and lets the user call back. newView
 * inflates the row and stores a CallLostViewHolder in the view's tag, and bindCallLostContent
 * reads that holder back on every bind. A sent message shows a one-line "no response" label with a
 * media icon, while a received message shows an invitation card whose button calls back. Tapping a
 * sent row, or the card button of a received row, starts a call to the conversation target through
 * CallLauncher, and the button's click first goes through a throttle that shares
 * SingleClickAspect's last-click time. A long press offers a single delete option that removes the
 * message on the server.
 */
package com.meldatra.tmyl.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatra.tmyl.R;
import com.meldatra.tmyl.bean.aop.SingleClick;
import com.meldatra.tmyl.bean.aop.SingleClickAspect;
import com.meldatra.tmyl.bean.emums.CallSource;
import com.meldatra.tmyl.bean.emums.CallType;
import com.meldatra.tmyl.comm.CallLauncher;
import com.meldatra.tmyl.message.content.CallLostMessage;

import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Method;

/**
 * Registered for CallLostMessage content, so every override below can cast its MessageContent to
 * that type.
 */
@ProviderTag(messageContent = CallLostMessage.class)
public class CallLostMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int i, MessageContent messageContent, UIMessage uiMessage) {
        bindCallLostContent(v, i, ((CallLostMessage) messageContent), uiMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, MessageContent messageContent) {
        // Chat-list summary with a Context, which decides between the audio and video strings.
        return buildCallSummaryWithContext(context, ((CallLostMessage) messageContent));
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildCallSummary(((CallLostMessage) messageContent));
    }

    @Override
    public void onItemClick(View v, int i, MessageContent content, UIMessage uiMessage) {
        startCallBack(v, i, ((CallLostMessage) content), uiMessage);
    }

    @Override
    public void onItemLongClick(View v, int i, MessageContent messageContent, UIMessage uiMessage) {
        showDeleteMenu(v, i, ((CallLostMessage) messageContent), uiMessage);
    }

    public void bindCallLostContent(View v, int i, CallLostMessage content, UIMessage uiMessage) {
        // The holder is read before the null check and depends on newView having set the tag on
        // this view.
        final CallLostViewHolder holder = (CallLostViewHolder) v.getTag();
        // When either is null the method returns at once, so a recycled view keeps whatever it
        // showed for its last message.
        if (uiMessage == null || content == null) {
            return;
        }
        // The bubble background follows the direction: the right bubble for sent messages, the
        // left bubble for received ones.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.viewContent.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.viewContent.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        RongCallCommon.CallMediaType mediaType = content.getMediaType();
        // This label is used only in the sent branch below.
        String name = v.getResources().getString(R.string.rc_voip_mo_no_response);
        Drawable drawable;
        // VIDEO gets the video icon, and every other media type falls back to the audio-cancel
        // icon.
        if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
            drawable = v.getResources().getDrawable(R.drawable.rc_voip_video_right2);
        } else {
            drawable = v.getResources().getDrawable(R.drawable.rc_voip_audio_right_cancel2);
        }
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set here
        // to the intrinsic size. Without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Both containers have their visibility set in each branch because rows are recycled
        // between sent and received messages.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.callStyleSelf.setVisibility(View.VISIBLE);
            holder.callStyleTarget.setVisibility(View.GONE);
            holder.callStyleSelf.setText(name);
            holder.callStyleSelf.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.callStyleSelf.setVisibility(View.GONE);
            holder.callStyleTarget.setVisibility(View.VISIBLE);
            // The title, body and button label differ only between the video and voice wording.
            if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
                holder.callStyleTargetTitle.setText("对方邀请你视频通话");
                holder.callStyleTargetContent.setText("和Ta视频通话，你将获得收益哦，赶快和Ta视频聊聊吧");
                holder.callStyleTargetBtn.setText("视频通话");
            } else {
                holder.callStyleTargetTitle.setText("对方邀请你语音通话");
                holder.callStyleTargetContent.setText("和Ta语音通话，你将获得收益哦，赶快和Ta语音聊聊吧");
                holder.callStyleTargetBtn.setText("语音通话");
            }
            holder.callStyleTargetBtn.setCompoundDrawables(drawable, null, null, null);
            // A new listener is attached on every bind so that it captures this row's current
            // message and content, not those of a message the view showed earlier.
            holder.callStyleTargetBtn.setOnClickListener(new CallBackClickListener(this, uiMessage, content));
        }
    }

    public Spannable buildCallSummaryWithContext(Context context, CallLostMessage content) {
        // Only AUDIO picks the audio string, and any other media type gets the video string. For
        // example, VIDEO gives rc_voip_message_video.
        return new SpannableString(context.getString(content.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? R.string.rc_voip_message_audio : R.string.rc_voip_message_video));
    }

    public void startCallBack(View v, int i, CallLostMessage content, UIMessage uiMessage) {
        // Only sent rows react to a row tap. Received rows call back through the card button wired
        // in bindCallLostContent.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            // The nickname and avatar are passed as null. AUDIO maps to VOICE_CALL and anything
            // else maps to VIDEO_CALL.
            CallLauncher.getInstance().startCall(v.getContext(), uiMessage.getTargetId(), null, null, content.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? CallType.VOICE_CALL : CallType.VIDEO_CALL, CallSource.CHAT);
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated with no parent, and the list adapter attaches the returned view.
        View inflate = LayoutInflater.from(context).inflate(R.layout.rc_voip_item_callend, null);
        CallLostViewHolder holder = new CallLostViewHolder();
        holder.viewContent = inflate.findViewById(R.id.rc_item_text_msg_content);
        holder.callStyleSelf = inflate.findViewById(R.id.rc_item_callend_tv);
        holder.callStyleTarget = inflate.findViewById(R.id.rc_item_callend_target);
        holder.callStyleTargetTitle = inflate.findViewById(R.id.rc_item_callend_title);
        holder.callStyleTargetContent = inflate.findViewById(R.id.rc_item_callend_content);
        holder.callStyleTargetBtn = inflate.findViewById(R.id.rc_item_callend_btn);
        // bindCallLostContent reads this holder back through getTag.
        inflate.setTag(holder);
        return inflate;
    }

    public void showDeleteMenu(View view, int position, CallLostMessage model, UIMessage message) {
        // The popup has a single entry, so index 0 is the only choice that deleteRemoteMessage
        // acts on.
        String[] items = {view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)};
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(which -> deleteRemoteMessage(message, which)).show();
    }

    private static void deleteRemoteMessage(UIMessage message, int which) {
        if (which == 0) {
            // Deletes just this one message on the server from its conversation, with no callback.
            RongIM.getInstance().deleteRemoteMessages(message.getMessage().getConversationType(), message.getMessage().getTargetId(), new Message[]{message.getMessage()}, null);
        }
    }

    /**
     * Caches the row's child views so each bind avoids calling findViewById again.
     */
    private static class CallLostViewHolder {
        LinearLayout callStyleTarget;
        TextView callStyleTargetBtn;
        TextView callStyleTargetContent;
        TextView callStyleTargetTitle;
        TextView callStyleSelf;
        RelativeLayout viewContent;
    }

    public Spannable buildCallSummary(CallLostMessage callLostMessage) {
        return null;
    }

    /**
     * Click handler for the received-row call-back button. It keeps the message and content
     * captured at bind time, and onClick sends each click through the aroundOnClick throttle
     * before proceedOnClick starts the call.
     */
    private static class CallBackClickListener implements View.OnClickListener {
        /**
         * Static descriptor of onClick's execution, built once in the static initializer. makeJP
         * needs it on every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final CallLostMessageItemProvider provider;
        final UIMessage uiMessage;
        final CallLostMessage callMessage;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CallLostMessageItemProvider.java", CallBackClickListener.class);
            // Describes the public void onClick(View view) of this class. aroundOnClick later
            // resolves this signature to a Method when it looks for @SingleClick.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.meldatra.tmyl.message.CallLostMessageItemProvider$CallBackClickListener", "android.view.View", "view", "", "void"), 92);
        }

        @Override
        public void onClick(View view) {
            // The join point carries this listener as target and the clicked view as its only
            // argument, which is where findViewInMethodArgs looks for the view.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static final void proceedOnClick(CallBackClickListener listener, View view, JoinPoint joinPoint) {
            // Starts the call with the same arguments as startCallBack, but without checking the
            // message direction.
            CallLauncher.getInstance().startCall(view.getContext(), listener.uiMessage.getTargetId(), null, null, listener.callMessage.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? CallType.VOICE_CALL : CallType.VIDEO_CALL, CallSource.CHAT);
        }

        // Woven around advice: throttles repeated clicks unless the clicked view is excluded
        private static final void aroundOnClick(CallBackClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            try {
                // The signature resolves to this class's onClick, which has no @SingleClick, so
                // annotated stays false and the throttle window stays at the default of 500.
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                boolean annotated = method != null && method.isAnnotationPresent(SingleClick.class);
                int value = 500;
                if (annotated) {
                    value = method.getAnnotation(SingleClick.class).value();
                }
                View clickedView = singleClickAspect.findViewInMethodArgs(proceedingJoinPoint.getArgs());
                if (clickedView != null) {
                    int id = clickedView.getId();
                    if (annotated) {
                        SingleClick singleClick = method.getAnnotation(SingleClick.class);
                        int[] except = singleClick.except();
                        // An id listed in except skips the throttle but still records the click
                        // time, so the next click is measured from this one.
                        for (int i : except) {
                            if (i == id) {
                                SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                                proceedOnClick(listener, view, proceedingJoinPoint);
                                return;
                            }
                        }
                        String[] exceptIdName = singleClick.exceptIdName();
                        Resources resources = clickedView.getResources();
                        for (String str : exceptIdName) {
                            // Each name in exceptIdName is turned into an id in the app's package
                            // and compared with the clicked view's id.
                            if (resources.getIdentifier(str, "id", clickedView.getContext().getPackageName()) == id) {
                                SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                                proceedOnClick(listener, view, proceedingJoinPoint);
                                return;
                            }
                        }
                    }
                    // If canClick refuses here, control falls through to the same check after this
                    // block instead of returning.
                    if (singleClickAspect.canClick(value)) {
                        SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                        proceedOnClick(listener, view, proceedingJoinPoint);
                        return;
                    }
                }
                // Reached when the arguments hold no View, or when the check above refused the
                // click.
                if (singleClickAspect.canClick(value)) {
                    SingleClickAspect.ajc$inlineAccessFieldSet$com_meldatra_tmyl_bean_aop_SingleClickAspect$com_meldatra_tmyl_bean_aop_SingleClickAspect$mLastClickTime(System.currentTimeMillis());
                    proceedOnClick(listener, view, proceedingJoinPoint);
                }
            } catch (Exception e) {
                // Any exception in the throttle logic still runs the click, so an error there does
                // not swallow the tap.
                proceedOnClick(listener, view, proceedingJoinPoint);
            }
        }

        CallBackClickListener(CallLostMessageItemProvider provider, UIMessage uiMessage, CallLostMessage callMessage) {
            this.provider = provider;
            this.uiMessage = uiMessage;
            this.callMessage = callMessage;
        }
    }
}
