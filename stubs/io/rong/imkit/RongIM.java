package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat kit's entry point: the row providers by content class, the messages of each
 * conversation kept in memory, and the conversation screen's intent.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> TEMPLATES = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        TEMPLATES.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    // 会话列表按消息内容类型查找对应的展示模板
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return TEMPLATES.get(type);
    }

    /**
     * Messages are kept only in memory under the key "type/targetId" and come back at once as the
     * live list. The SDK's getHistoryMessages instead fetches them and hands them to a callback.
     */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        return messages.computeIfAbsent(type + "/" + targetId, key -> new ArrayList<>());
    }

    /**
     * This removes the messages from the in-memory list only and reports success at once, while
     * the SDK deletes them on the server.
     */
    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] deleted, RongIMClient.OperationCallback callback) {
        getHistoryMessages(type, targetId).removeAll(Arrays.asList(deleted));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, Bundle bundle) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.name().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).putExtras(bundle));
    }
}
