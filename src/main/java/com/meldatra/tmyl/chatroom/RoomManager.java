/*
 * Records the id of the chat room currently joined; every access goes through the instance lock.
 */
package com.meldatra.tmyl.chatroom;

import io.rong.imlib.RongIMClient;

/**
 * 当前所在的聊天室
 */
public class RoomManager {

    private static final RoomManager INSTANCE = new RoomManager();

    private String roomId;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public synchronized void joinRoom(String roomId) {
        this.roomId = roomId;
    }

    public synchronized String getRoomId() {
        return roomId;
    }

    // 退出当前聊天室，不在聊天室时不做处理
    public synchronized void exitRoom(RongIMClient.OperationCallback callback) {
        if (roomId == null) {
            return;
        }
        roomId = null;
        // The callback fires only when a room was recorded, and only after the id is cleared, so
        // getRoomId inside it returns null.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
