package io.rong.imlib;

/**
 * Stand-in for the chat SDK's client: the callback of its operations.
 */
public class RongIMClient {
    public abstract static class OperationCallback {
        public abstract void onSuccess();
    }
}
