package io.rong.calllib;

/**
 * Stand-in for the call SDK's common types.
 */
public class RongCallCommon {
    public enum CallMediaType {
        AUDIO, VIDEO
    }
}
