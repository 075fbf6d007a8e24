/*
 * Renders intimacy messages as full-width centered cards, each offering voice and video call
 * buttons. newView inflates the card, sets its width and stores an IntimacyViewHolder in the tag.
 * bindIntimacyView fills in the title and text, shows each button only when the message allows it,
 * and attaches listeners that start a call to the message's target. The list summary is the
 * message title, and taps on the row itself do nothing.
 */
package com.meldatra.tmyl.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.lib.util.ScreenUtils;
import com.meldatra.tmyl.R;
import com.meldatra.tmyl.bean.emums.CallSource;
import com.meldatra.tmyl.bean.emums.CallType;
import com.meldatra.tmyl.comm.CallLauncher;
import com.meldatra.tmyl.message.content.IntimacyMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import top.androidman.SuperButton;

/**
 * Registered for IntimacyMessage. The row is centered and drawn without portrait, progress or
 * warning, and the sender's name is not put in front of the summary.
 */
@ProviderTag(messageContent = IntimacyMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false, showSummaryWithName = false)
public class IntimacyMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int i, MessageContent messageContent, UIMessage uiMessage) {
        bindIntimacyView(v, i, ((IntimacyMessage) messageContent), uiMessage);
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildIntimacySummary(((IntimacyMessage) messageContent));
    }

    @Override
    public void onItemClick(View v, int i, MessageContent content, UIMessage uiMessage) {
        onIntimacyClick(v, i, ((IntimacyMessage) content), uiMessage);
    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_intimacy_msg, null);
        IntimacyViewHolder holder = new IntimacyViewHolder();
        holder.contentLayout = inflate.findViewById(R.id.item_intimacy_msg_content);
        // The width is the screen width minus ScreenUtils.dp2px(context, 32). It is set once at
        // inflation and kept when the view is reused.
        holder.contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 32.0F);
        holder.title = inflate.findViewById(R.id.item_intimacy_msg_title);
        holder.text = inflate.findViewById(R.id.item_intimacy_msg_text);
        holder.audioButton = inflate.findViewById(R.id.item_intimacy_msg_audio);
        holder.videoButton = inflate.findViewById(R.id.item_intimacy_msg_video);
        inflate.setTag(holder);
        return inflate;
    }

    class IntimacyViewHolder {
        LinearLayout contentLayout;
        TextView title;
        TextView text;
        SuperButton audioButton;
        SuperButton videoButton;

        IntimacyViewHolder() {
        }
    }

    public void bindIntimacyView(View view, int i, IntimacyMessage intimacyMessage, UIMessage uiMessage) {
        IntimacyViewHolder holder = (IntimacyViewHolder) view.getTag();
        holder.title.setText(intimacyMessage.getTitle());
        holder.text.setText(intimacyMessage.getText());
        // Each button is visible only when its flag in the message is set, and is otherwise GONE,
        // taking no space.
        holder.audioButton.setVisibility(intimacyMessage.isShowVoiceCall() ? View.VISIBLE : View.GONE);
        holder.videoButton.setVisibility(intimacyMessage.isShowVideoCall() ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind so that they capture this row's view and current
        // message.
        holder.audioButton.setOnClickListener(v -> startVoiceCall(view, intimacyMessage, v));
        holder.videoButton.setOnClickListener(v -> startVideoCall(view, intimacyMessage, v));
    }

    /**
     * The clicked button is unused; the row's context starts the call. Nickname and avatar
     * come from the message, and the source is INTIMACY.
     */
    private static void startVoiceCall(View view, IntimacyMessage intimacyMessage, View button) {
        CallLauncher.getInstance().startCall(view.getContext(), intimacyMessage.getTargetId(), intimacyMessage.getTargetNickname(), intimacyMessage.getTargetAvatar(), CallType.VOICE_CALL, CallSource.INTIMACY);
    }

    private static void startVideoCall(View view, IntimacyMessage intimacyMessage, View button) {
        // Same as startVoiceCall except that the call type is VIDEO_CALL.
        CallLauncher.getInstance().startCall(view.getContext(), intimacyMessage.getTargetId(), intimacyMessage.getTargetNickname(), intimacyMessage.getTargetAvatar(), CallType.VIDEO_CALL, CallSource.INTIMACY);
    }

    public Spannable buildIntimacySummary(IntimacyMessage intimacyMessage) {
        // The summary is the message title with no prefix.
        return new SpannableString(intimacyMessage.getTitle());
    }

    /**
     * Row taps do nothing. Calls start only from the two buttons.
     */
    public void onIntimacyClick(View view, int i, IntimacyMessage intimacyMessage, UIMessage uiMessage) {
    }
}
