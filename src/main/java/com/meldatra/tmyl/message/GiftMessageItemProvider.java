/*
 * Renders gift messages in a conversation. newView stores a GiftViewHolder in the view's tag, and
 * bindGiftView styles the title by message direction, loads the gift image and writes the gift's
 * name and count. The list summary is a fixed prefix followed by the gift name, and tapping the
 * row does nothing.
 */
package com.meldatra.tmyl.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatra.tmyl.R;
import com.meldatra.tmyl.comm.ImageLoader;
import com.meldatra.tmyl.message.content.GiftMessage;
import com.meldatra.tmyl.utils.SpanUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import top.androidman.SuperFrameLayout;

/**
 * Registered for GiftMessage content, so the overrides can cast to that type.
 */
@ProviderTag(messageContent = GiftMessage.class)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int i, MessageContent messageContent, UIMessage uiMessage) {
        bindGiftView(v, i, ((GiftMessage) messageContent), uiMessage);
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildGiftSummary(((GiftMessage) messageContent));
    }

    @Override
    public void onItemClick(View v, int i, MessageContent content, UIMessage uiMessage) {
        onGiftClick(v, i, ((GiftMessage) content), uiMessage);
    }


    public Spannable buildGiftSummary(GiftMessage giftMessage) {
        // The prefix is joined directly to the name. For example, a gift named "Rose" gives
        // "[礼物]Rose".
        return new SpannableString("[礼物]" + giftMessage.getGiftName());
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_gift_message, null);
        GiftViewHolder holder = new GiftViewHolder();
        // Each id must exist in item_gift_message, because bindGiftView uses every field without a
        // null check.
        holder.contentLayout = inflate.findViewById(R.id.item_gift_msg_content);
        holder.titleFrame = inflate.findViewById(R.id.item_gift_msg_title_fl);
        holder.title = inflate.findViewById(R.id.item_gift_msg_title);
        holder.img = inflate.findViewById(R.id.item_gift_msg_img);
        holder.name = inflate.findViewById(R.id.item_gift_name);
        inflate.setTag(holder);
        return inflate;
    }

    class GiftViewHolder {
        RelativeLayout contentLayout;
        SuperFrameLayout titleFrame;
        TextView title;
        ImageView img;
        TextView name;

        GiftViewHolder() {
        }
    }

    public void bindGiftView(View view, int i, GiftMessage giftMessage, UIMessage uiMessage) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        // Sent rows get white title text and two colors passed to titleFrame.H with 7. Received
        // rows get dark text and white for both colors.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.titleFrame.H(7, Color.parseColor("#11C4D9"), Color.parseColor("#2CDCAD"));
            holder.title.setText("送出礼物");
        } else {
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.titleFrame.H(7, Color.WHITE, Color.WHITE);
            holder.title.setText("收到礼物");
        }
        // The gift image is loaded from the message's URL into the holder's image view.
        ImageLoader.load(giftMessage.getGiftImgUrl(),holder.img);
        // Writes the name followed by "×" and the count, each with its own color. For example,
        // name "Rose" and count 3 show "Rose×3".
        SpanUtils.with(holder.name)
                .append(giftMessage.getGiftName()).setForegroundColor(Color.parseColor("#333333"))
                .append("×" + giftMessage.getGiftCount()).setForegroundColor(Color.parseColor("#E33124"))
                .create();
    }

    /**
     * Row taps on a gift message do nothing.
     */
    public void onGiftClick(View view, int i, GiftMessage giftMessage, UIMessage uiMessage) {
    }
}
