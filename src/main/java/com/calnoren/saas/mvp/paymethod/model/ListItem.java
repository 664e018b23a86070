package com.calnoren.saas.mvp.paymethod.model;

import com.calnoren.saas.mvp.AbsRecycleItemData;
import com.calnoren.saas.pojo.server.Account;

/**
 * 选择支付账户列表的条目：分类标题行（名称）或账户行（账户、账户类型、是否选中）
 */
public class ListItem extends AbsRecycleItemData {

    private String name;
    private Account account;
    private String accountType;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
