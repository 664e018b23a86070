/*
 * Builds the rows of the account picker and keeps the user's selection. getAccountList assembles
 * sections from AccountDao.getPayAccounts, each a header row followed by account rows, and leaves
 * out a section that has no accounts. Clicks reach onItemClick, which flips the selected flag on
 * the clicked row and asks the view to refresh. mSelectItemList keeps selected rows oldest first,
 * and mSelectItemMap indexes them by account type. Outside direct return this allows at most one
 * selected row per type, and the oldest row is dropped when the limit is reached.
 */
package com.calnoren.saas.mvp.paymethod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.mvp.paymethod.model.ListItem;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.ConsumerPrepay;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPayAccountsPresenter implements SelectPayAccountsContract.PresenterInterface {
    //列表显示的账号信息
    private ArrayList<ListItem> mAccountItemList;

    //返回现在选中的信息
    private ArrayList<ListItem> mSelectItemList = new ArrayList<>();

    //用来进行选中信息判断的集合
    private HashMap<String,ListItem> mSelectItemMap = new HashMap<>();

    /**
     * Selection limit: two by default, one when built for single select, or whatever
     * setMaxChosenItemCount sets later.
     */
    public int mMaxChooseItem = 2;
    private SelectPayAccountsContract.View mView;

    /**
     * When true, a click selects the row without the type or limit rules and hands control to the
     * view's directChosen.
     */
    private boolean isDirectReturn = false;

    private AccountDao accountDao;

    /**
     * 设置选中后直接返回
     */
    @Override
    public void setDirectReturn() {
        isDirectReturn =true;
    }

    public SelectPayAccountsPresenter(SelectPayAccountsContract.View view, boolean isSingleSelect) {
        this.mView = view;
        if (isSingleSelect)
            mMaxChooseItem = 1;
        // The DAO is fetched once here and used by every list builder.
        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
    }

    @Override
    public void setMaxChosenItemCount(int count) {
        mMaxChooseItem = count;
    }

    /**
     * 进行预售选中付款的回传数据处理
     * @return 进行Adapter显示的数据
     */
    public ArrayList<ListItem> getOnlyPrePayAccountList() {
        //在账号总表中取出全部的内容信息
        List<Account> preAccountList_preBill = accountDao.getPayAccounts("pg");
        // With no "pg" accounts the whole section, header included, is left out.
        if(preAccountList_preBill==null||preAccountList_preBill.isEmpty()){
            return new ArrayList<>();
        }
        ArrayList<ListItem> list_preBill = new ArrayList<>();
        //填充标头 预售付款
        list_preBill.add(buildHeadItem(
                MainApplication.getContext().getResources().getString(R.string.label_paid_advanced)));
        //填充数据
        for (Account account : preAccountList_preBill) {
            if (account == null)
                continue;
            //替换成需要进行显示的数据 这里需要进行判断==null
            account.setAmount(null);
            // The amount is cleared before the account becomes a row, as in the cash, bank and
            // other sections.
            list_preBill.add(buildContentItem(account, account.getType()));
        }
        return list_preBill;
    }

    /**
     * 付供应商
     */
    private ArrayList<ListItem> getALLforPurchaseList(SupplierAccount sa) {
        // Sections follow in a fixed order: cash, bank, other, then the supplier's prepay
        // accounts; an empty section adds nothing, not even a header.
        ArrayList<ListItem> ret = new ArrayList<>();
        ArrayList<ListItem> listItem = getCashAccountList();
        ArrayList<ListItem> listItem1 = getBackAccountList();
        ArrayList<ListItem> listItem2 = getOtherAccountList();
        ArrayList<ListItem> listItem3 = getAdvancedPayAccountList(sa);
        ret.addAll(listItem);
        ret.addAll(listItem1);
        ret.addAll(listItem2);
        ret.addAll(listItem3);
        return ret;
    }

    /**
     * 现金、银行、其他账号加上客户的预收款账号
     * @param preGiveList_preGiveBill 客户预收款对应的账号
     * @return 进行Adapter显示的数据
     */
    private ArrayList<ListItem> getALLNormalList(List<Account> preGiveList_preGiveBill) {
        // Same order as the supplier list, but the last section holds the customer's prepay
        // accounts.
        ArrayList<ListItem> ret = new ArrayList<>();
        ArrayList<ListItem> listItem = getCashAccountList();
        ArrayList<ListItem> listItem1 = getBackAccountList();
        ArrayList<ListItem> listItem2 = getOtherAccountList();
        ArrayList<ListItem> listItem3 = getAdvancedCollectList(preGiveList_preGiveBill);
        ret.addAll(listItem);
        ret.addAll(listItem1);
        ret.addAll(listItem2);
        ret.addAll(listItem3);
        return ret;
    }

    /**
     * 客户预收款账号的数据处理
     * @param preGiveList_preGiveBill 传过来的
     * @return 填充数据
     */
    private ArrayList<ListItem> getAdvancedCollectList(List<Account> preGiveList_preGiveBill) {
        //去判断回传的信息，进行预付款的填充
        if (preGiveList_preGiveBill == null || preGiveList_preGiveBill.isEmpty()) {
            // A customer with no prepay accounts gets no prepay section.
            return new ArrayList<>();
        }
        //在账号总表中取出全部的内容信息
        List<Account> preAccountList_preBill = accountDao.getPayAccounts("pg");
        // The account table's "pg" list serves only to look up names here; if it is empty, the
        // section is dropped even when the customer has prepay accounts.
        if(preAccountList_preBill==null||preAccountList_preBill.isEmpty()){
            return new ArrayList<>();
        }

        ArrayList<ListItem> list_preBill = new ArrayList<>();
        //填充标头 预收付款
        list_preBill.add(buildHeadItem(
                MainApplication.getContext().getResources().getString(R.string.label_paid_advanced)));
        //用账号表中的名称更新回传账号的名称
        for (Account preGiveAccount : preGiveList_preGiveBill) {
            // The name from the account table with the same id wins; when no id matches, the
            // account keeps the name it came with.
            String newName = getAccountName(preGiveAccount,preAccountList_preBill);
            if(StringUtils.isNotEmpty(newName)){
                preGiveAccount.setName(newName);
            }
            list_preBill.add(buildContentItem(preGiveAccount, preGiveAccount.getType()));
        }
        //只有标头时不显示
        if (list_preBill.size() <= 1) {
            list_preBill.clear();
        }
        return list_preBill;
    }


    /**
     * Linear search by id; returns null for a null account, an empty table or no match, and the
     * caller then keeps the old name.
     */
    private String getAccountName(Account currentAccount, List<Account> preAccountList_preGiveBill) {
        if(preAccountList_preGiveBill==null||preAccountList_preGiveBill.isEmpty()||currentAccount==null){
            return null;
        }
        for(Account account:preAccountList_preGiveBill){
            if(account.getId().equals(currentAccount.getId())){
                return account.getName();
            }
        }
        return null;
    }

    /**
     * 供应商 预付款
     * @param sa 供应商账户信息
     * @return 填充数据
     */
    private ArrayList<ListItem> getAdvancedPayAccountList(SupplierAccount sa) {
        // No supplier data or no prepay entries means no section.
        if(sa==null || sa.getPrepay()==null){
            return new ArrayList<>();
        }

        //在账号总表中取出全部的内容信息
        List<Account> preAccountList_preBill = accountDao.getPayAccounts("pp");
        if(preAccountList_preBill==null||preAccountList_preBill.isEmpty()){
            return new ArrayList<>();
        }

        ArrayList<ListItem> list_preBill = new ArrayList<>();
        //填充标头 预收付款
        list_preBill.add(buildHeadItem(
                MainApplication.getContext().getResources().getString(R.string.advanced_charge)));
        //筛选账号中所包含的预付款的集合
        for (Account account : preAccountList_preBill) {
            if (account == null)
                continue;
            // One prepay entry per matching account id gives one row, and the row carries that
            // prepay's amount.
            for(SupplierAccount.Prepay prepay:sa.getPrepay()){
                if(prepay==null) continue;
                // Ids are compared as long values. The row holds the table's Account object, so
                // setAmount changes that object: if two prepay entries name the same account, both
                // rows refer to it and show the amount set last.
                if(account.getId().longValue()==prepay.getAccountId().longValue()){
                    account.setAmount(prepay.getAmount());
                    list_preBill.add(buildContentItem(account, account.getType()));
                }
            }
        }
        // When the supplier has prepay entries but none matches a "pp" account id, only the header
        // is left and the section is dropped.
        if (list_preBill.size() <= 1) {
            list_preBill.clear();
        }
        return list_preBill;
    }

    /**
     * 获取付款中的现金账号
     *
     * @return 填充现金内容
     */
    private ArrayList<ListItem> getCashAccountList() {
        return getAccountList("c", MainApplication
                .getContext().getResources().getString(R.string.text_pay_xj));
    }

    /**
     * 获取付款中的银行账号
     * Return # ListItem(ArrayList)
     */
    private ArrayList<ListItem> getBackAccountList() {
        return getAccountList("b", MainApplication
                .getContext().getResources().getString(R.string.label_paid_bank));
    }

    /**
     * 获取付款中的其他账号
     * Return # ListItem(ArrayList)
     */
    private ArrayList<ListItem> getOtherAccountList() {
        return getAccountList("o", MainApplication
                .getContext().getResources().getString(R.string.label_paid_other));
    }

    /**
     * 从数据库中获取到对应类型的账号
     * 放到ArrayList中去 Return # ListItem(ArrayList)
     *
     * @return 填充数据 转换为确定数据类型 对对应类型进行分类显示
     */
    private ArrayList<ListItem> getAccountList(String type, String typeName) {
        //利用数据库进行数据的筛选
        List<Account> list = accountDao.getPayAccounts(type);
        //如果没有数据 那么就不进行数据呈现
        if (list == null || list.isEmpty()) {
            // An account type with no accounts yields no rows, so no empty header appears.
            return new ArrayList<>();
        }
        //把数据都放到ListItem中去
        ArrayList<ListItem> listItems = new ArrayList<>();
        // The header row comes first, then one row per non-null account in DAO order.
        listItems.add(buildHeadItem(typeName));
        for (Account account : list) {
            //考虑一张情况就是空值 也是属于list中的一个item 但是里面的数据是null
            if (account == null)
                continue;
            //至于为什么set Amount 是因为在ListItem数据类型中没有所需要的属性Amount这样的话中间的过渡值就是Account
            account.setAmount(null);
            ListItem listItem = buildContentItem(account, account.getType());
            listItems.add(listItem);
        }
        return listItems;
    }

    /**
     * @param string 标题名称
     * @return ListItem
     */
    private ListItem buildHeadItem(String string) {
        // Header rows carry only a name and the HEAD_ITEM type; having no account, they add no id
        // in getSelectAccountList.
        ListItem item = new ListItem();
        item.setItemType(SelectPayAccountsContract.HEAD_ITEM);
        item.setName(string);
        return item;
    }

    /**
     * @param account     数据内容
     * @param accountType 类型，有时会根据这个类型进行区分这个值
     * @return ListItem
     */
    private ListItem buildContentItem(Account account, String accountType) {
        // The account type stored here is the key for the one-per-type rule in selectItem.
        ListItem item = new ListItem();
        //类型 直接就是内容
        item.setItemType(SelectPayAccountsContract.CONTENT_ITEM);
        //Account
        item.setAccount(account);
        //accountType
        item.setAccountType(accountType);
        return item;
    }

    /**
     *
     * @param type 是根据这个类型来查看是哪种Activity 查询返回的内容
     * @return 含有ListItem的List
     */
    @Override
    public ArrayList<ListItem> getAccountList(String type, SupplierAccount sa , String customerJson) {
        // The screen mode picks the builder. type must not be null, which the activity ensures by
        // turning a missing type into "". The result is kept in mAccountItemList and returned as
        // the adapter's rows.
        Gson gson = new Gson();
        if (type.equals(SelectPayAccountsContract.TYPE_SELECT_PRE)) {
            // 针对预售进行的一个货款账号
            mAccountItemList = getOnlyPrePayAccountList();
        } else if(type.equals(SelectPayAccountsContract.TYPE_SELECT_ALL)) {
            // 付供应货款
            mAccountItemList = getALLforPurchaseList(sa);
        }else { //部分选择
            // 送货界面
            List<Account> preGiveList_prePrint = null;
            // Customer prepay JSON is read as a list of ConsumerPrepay and turned into Account
            // objects by SaleBillService; without it the prepay section is empty.
            if (StringUtils.isNotEmpty(customerJson)) {
                //客户的预付信息 用于查询账号信息
                List<ConsumerPrepay> preGiveList_prePrint1 = gson.fromJson(customerJson,
                        new TypeToken<List<ConsumerPrepay>>() {
                        }.getType());

                preGiveList_prePrint = SaleBillService.getInstance()
                        .getPreAccountByConsumerList(preGiveList_prePrint1);
            }
            mAccountItemList = getALLNormalList(preGiveList_prePrint);
        }
        return mAccountItemList;
    }
    /**
     * 内容被点击
     *
     * @param item
     */
    @Override
    public void onItemClick(ListItem item) {
        //对回传item的信息进行判断
        if (item == null) {
            return;
        }

        // Direct return: the row is marked and added without checking its type or the limit, then
        // directChosen lets the view close with it.
        if(isDirectReturn){
            item.setSelected(true);
            mSelectItemList.add(item);
            mSelectItemMap.put(item.getAccountType(),item);
            //更新视图
            mView.updateListView();
            mView.directChosen();
            return;
        }

        // Outside direct return a click toggles the row.
        if (item.isSelected()) {
            unSelectItem(item);
        } else {
            selectItem(item);
        }
    }


    /**
     * 选择某一项
     * @param item
     */
    public void selectItem(ListItem item) {
        if (item == null) {
            return;
        }

        // Worked example with limit 2: picking cash A then bank B gives [A, B]. Picking O of the
        // other type then finds no same-type row and a full list, so A, the oldest, is dropped,
        // giving [B, O]. Picking bank B2 next instead replaces B, giving [O, B2] with no eviction.
        // With limit 1, every new pick replaces the previous one.
        ListItem oldItem = mSelectItemMap.get(item.getAccountType());
        if (oldItem == null) {
            if (mSelectItemList.size() >= mMaxChooseItem) {             // 选择项满
                //移除这个项。
                ListItem selectedItem = mSelectItemList.remove(0);
                selectedItem.setSelected(false);
                mSelectItemMap.remove(selectedItem.getAccountType());
            }

        }else{
            //同类型已选中的项取消选中
            oldItem.setSelected(false);
            mSelectItemList.remove(oldItem);
            //移除Map中的对象
            mSelectItemMap.remove(item.getAccountType());
        }

        item.setSelected(true);
        mSelectItemList.add(item);
        //Item类型与Item进行添加
        mSelectItemMap.put(item.getAccountType(),item);

        //更新视图
        mView.updateListView();
    }

    /**
     * 去掉某一项
     * @param item
     */
    public void unSelectItem(ListItem item) {
        //进行判断
        if (item == null) {
            return;
        }

        // Clearing the flag and both collections keeps the list and the map in step; the freed
        // slot can then be filled without eviction.
        item.setSelected(false);
        //移除SelectItemList中的事情。
        mSelectItemList.remove(item);
        //在Map中也移除
        mSelectItemMap.remove(item.getAccountType());

        //在更新视图
        mView.updateListView();
    }


    /**
     * 检查是否有选中项
     */
    @Override
    public boolean checkSelectState() {
        // True once at least one row is selected; both result paths in the activity depend on it.
        return mSelectItemList.size()>0;
    }

    /**
     * 返回选中账号的id集合
     * @return
     */
    @Override
    public ArrayList<Long> getSelectAccountList() {
        // Ids come out in selection order, oldest first, skipping null rows and rows without an
        // account.
        ArrayList<Long> selectAccountList = new ArrayList<Long>();
        for (ListItem item : mSelectItemList) {
            if (item == null)
                continue;
            Account account = item.getAccount();
            if (account != null)
                selectAccountList.add(account.getId());
        }
        return selectAccountList;
    }


}
