package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 消息频道（分类）：名称、图标、说明、是否订阅；未读数与最后一条消息由未读统计合并进来
 */
public class MessageSettingItem implements Serializable, Comparable<MessageSettingItem> {

    private static final long serialVersionUID = 1L;

    private int id;
    private String categoryName;
    private String icon;
    private String description;
    private boolean subscribed;
    private int unreadCount;
    private String lastMessage;
    private String lastMessageSendTime;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageSendTime() {
        return lastMessageSendTime;
    }

    public void setLastMessageSendTime(String lastMessageSendTime) {
        this.lastMessageSendTime = lastMessageSendTime;
    }

    /**
     * 按最后一条消息的时间从早到晚（没有消息的最早），同一时间按未读数
     */
    @Override
    public int compareTo(MessageSettingItem o) {
        String t1 = lastMessageSendTime == null ? "" : lastMessageSendTime;
        String t2 = o.lastMessageSendTime == null ? "" : o.lastMessageSendTime;
        int c = t1.compareTo(t2);
        return c != 0 ? c : Integer.compare(unreadCount, o.unreadCount);
    }
}
