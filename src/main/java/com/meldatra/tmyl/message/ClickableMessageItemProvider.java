/*
 * Shows a ClickableMsg as a plain text bubble and turns a tap into the action the message carries.
 * newView puts a holder with the text view in the tag, and bindClickableView fills it in using the
 * message direction. The list summary is the text cut to at most 100 characters. handleClick
 * switches on getAction and opens a user page, a chat, a voice call, phone binding or profile
 * editing, and does nothing for any other action.
 */
package com.meldatra.tmyl.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldatra.tmyl.R;
import com.meldatra.tmyl.bean.emums.CallSource;
import com.meldatra.tmyl.bean.emums.CallType;
import com.meldatra.tmyl.bean.emums.ChatSource;
import com.meldatra.tmyl.comm.CallLauncher;
import com.meldatra.tmyl.hybrid.HybridRouter;
import com.meldatra.tmyl.message.content.ClickableMsg;
import com.meldatra.tmyl.view.activity.mine.BindPhoneActivity;
import com.meldatra.tmyl.view.activity.mine.MyInfoActivity;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Registered for ClickableMsg content, so the overrides can cast to that type.
 */
@ProviderTag(messageContent = ClickableMsg.class)
public class ClickableMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int i, MessageContent messageContent, UIMessage uiMessage) {
        bindClickableView(v, i, ((ClickableMsg) messageContent), uiMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, MessageContent messageContent) {
        return buildClickableSummary(context, ((ClickableMsg) messageContent));
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildClickableSummaryText(((ClickableMsg) messageContent));
    }

    public Spannable buildClickableSummaryText(ClickableMsg clickableMsgMessage) {
        return null;
    }

    @Override
    public void onItemClick(View v, int i, MessageContent content, UIMessage uiMessage) {
        handleClick(v, i, ((ClickableMsg) content), uiMessage);
    }

    public void bindClickableView(View view, int i, ClickableMsg clickableMsgMessage, UIMessage uiMessage) {
        ClickableViewHolder holder = (ClickableViewHolder) view.getTag();
        // The bubble background follows the direction: right for sent, left for received.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.contentText.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.contentText.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // A null text leaves the text view unchanged, so a recycled row can keep the previous
        // message's text.
        if (clickableMsgMessage.getText() != null) {
            holder.contentText.setText(clickableMsgMessage.getText());
        }
    }

    private static class ClickableViewHolder {
        AutoLinkTextView contentText;
    }

    public Spannable buildClickableSummary(Context context, ClickableMsg clickableMsgMessage) {
        if (clickableMsgMessage != null) {
            String text = clickableMsgMessage.getText();
            if (text != null) {
                // Text longer than 100 characters is cut to its first 100. For example, 150
                // characters become characters 0 to 99, and text of 100 or fewer is kept whole.
                String shortText = text.length() > 100 ? text.substring(0, 100) : text;
                // The shortened text goes through AndroidEmoji.ensure before it is wrapped as a
                // SpannableString.
                return new SpannableString(AndroidEmoji.ensure(shortText));
            }
        }
        // Returns null when the message or its text is null.
        return null;
    }

    public void handleClick(View view, int i, ClickableMsg clickableMsgMessage, UIMessage uiMessage) {
        switch (clickableMsgMessage.getAction()) {
            case USER_PAGE:
                // Opens the page of the user named by the message's target id. The third argument
                // is passed as -1.
                HybridRouter.openUserPage(view.getContext(), clickableMsgMessage.getTargetId(), -1);
                return;
            case CHAT:
                // Opens a chat with the user the message names. The source is CONNECTION_HELPER
                // when this conversation's target id equals "40000", and CLICK_MSG otherwise.
                CallLauncher.getInstance().startChat(view.getContext(), uiMessage.getConversationType(), clickableMsgMessage.getTargetId(), clickableMsgMessage.getName(), clickableMsgMessage.getIcon(), TextUtils.equals(uiMessage.getTargetId(), "40000") ? ChatSource.CONNECTION_HELPER : ChatSource.CLICK_MSG);
                return;
            case MAKE_CALL:
                // This action always starts a voice call, never a video call.
                CallLauncher.getInstance().startCall(view.getContext(), clickableMsgMessage.getTargetId(), clickableMsgMessage.getName(), clickableMsgMessage.getIcon(), CallType.VOICE_CALL, CallSource.CLICK_ABLE_MSG);
                return;
            case BIND_PHONE_NUM:
                // Opens BindPhoneActivity with the row's Context.
                view.getContext().startActivity(new Intent(view.getContext(), BindPhoneActivity.class));
                return;
            case EDIT_PROFILE:
                MyInfoActivity.start(view.getContext());
                return;
            default:
                return;
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);
        ClickableViewHolder holder = new ClickableViewHolder();
        // The bubble's text view is found by android.R.id.text1 inside rc_item_text_message.
        holder.contentText = inflate.findViewById(android.R.id.text1);
        inflate.setTag(holder);
        return inflate;
    }
}
