package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the chat kit's row provider: the calls the conversation list makes on a provider.
 */
public interface IContainerItemProvider {
    View newView(Context context, ViewGroup group);

    /**
     * This provider is not generic, so content arrives as plain MessageContent. The SDK's
     * MessageProvider takes the content class as a type parameter.
     */
    abstract class MessageProvider implements IContainerItemProvider {
        public abstract void bindView(View v, int position, MessageContent content, UIMessage message);

        public Spannable getContentSummary(Context context, MessageContent content) {
            return getContentSummary(content);
        }

        public abstract Spannable getContentSummary(MessageContent content);

        public abstract void onItemClick(View v, int position, MessageContent content, UIMessage message);

        public void onItemLongClick(View v, int position, MessageContent content, UIMessage message) {
        }
    }
}
