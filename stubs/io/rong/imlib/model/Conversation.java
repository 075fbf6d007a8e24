package io.rong.imlib.model;

/**
 * Stand-in for the chat SDK's conversation: only its type is used.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE, SYSTEM
    }
}
