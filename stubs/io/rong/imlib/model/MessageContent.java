package io.rong.imlib.model;

/**
 * Stand-in for the chat SDK's message content: the base of every message body.
 */
public abstract class MessageContent {
}
