package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 一个消息频道的未读数与最后一条消息（id 为频道 id）
 */
public class MsgUnreadCountItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int msgCount;
    private String lastMessage;
    private String lastMessageSendTime;

    public int getId() {
        return id;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageSendTime() {
        return lastMessageSendTime;
    }
}
