package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

/**
 * 消息频道分组（1 消息通知，2 待办事项）及其下的频道
 */
public class MessageAllSettingItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private List<MessageSettingItem> categoryList;

    public int getId() {
        return id;
    }

    public List<MessageSettingItem> getCategoryList() {
        return categoryList;
    }
}
