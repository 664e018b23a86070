/*
 * Ties the account-selection screen to its presenter: the screen calls PresenterInterface to build
 * rows and change the selection, and the presenter answers through View. The type strings pick
 * which list is built; any other value, including empty, gets the delivery list of cash, bank,
 * other and customer prepay accounts. HEAD_ITEM and CONTENT_ITEM mark section header rows and
 * selectable account rows.
 */
package com.calnoren.saas.mvp.paymethod;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.paymethod.model.ListItem;
import com.calnoren.saas.pojo.SupplierAccount;

import java.util.ArrayList;

/**
 * 选择付款方式
 */
public class SelectPayAccountsContract implements IMvpBaseContract {


    //选择付款的类型
    public static final String TYPE_SELECT_PRE = "TYPE_SELECT_PRE";//预售时选择付款
    public static final String TYPE_SELECT_PAID = "TYPE_SELECT_PAID";//送货时选择付款
    public static final String TYPE_SELECT_ALL = "TYPE_SELECT_ALL";//付货款时选择付款：

    //标题类型的Item
    public static final int HEAD_ITEM = 1;
    //付款信息类型的Item
    public static final int CONTENT_ITEM = 2;

    /**
     * 选择付款方式
     */
    public interface View extends IMVPBaseView {
        void updateListView();
        //直接选择返回，不考虑选中数据
        void directChosen();
    }

    /**
     * Presenter内容 去执行接口
     */
    public interface PresenterInterface {
        // 设置是否选中之后就直接返回回去
        void setDirectReturn();

        // 设置最大的选择数量
        void setMaxChosenItemCount(int mMaxChooseItem);

        //getAccountList（type 用于区分选择付款的场景）
        // Return # ArrayList<ListItem>(填充完之后的ListItem)
        ArrayList<ListItem> getAccountList(String type, SupplierAccount sa, String customerJson);

        // 用户点击 某个内容Item之后的回调
        void onItemClick(ListItem item);

        // 返回选中账号id的集合
        ArrayList<Long> getSelectAccountList();

        // 检查是否有选中项
        boolean checkSelectState();

    }
}
