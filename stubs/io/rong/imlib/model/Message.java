package io.rong.imlib.model;

/**
 * Stand-in for the chat SDK's message: conversation type, target id and direction.
 */
public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * These fields are fixed at construction here, whereas the SDK's Message has setters for them.
     */
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageDirection messageDirection;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageDirection messageDirection) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.messageDirection = messageDirection;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }
}
