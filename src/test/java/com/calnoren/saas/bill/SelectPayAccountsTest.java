package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.service.DataLayerReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The pay accounts a sale bill picks for its payment: the accounts are listed under their kinds,
 * one account per kind and at most two kinds are kept (the earliest pick gives way), and the ids
 * go back to the bill with result 29999; the single-select picker of an expense bill returns on the
 * first tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPayAccountsTest {

    @Before
    public void setUp() throws Exception {
        DataLayerReset.reset(7L);
        DaoSessionUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(Arrays.asList(
                account(1L, "现金", "c"), account(2L, "工行", "b"), account(3L, "农行", "b"), account(4L, "微信", "o")));
    }

    private static Account account(long id, String name, String type) {
        Account account = new Account();
        account.setId(id);
        account.setCid(1L);
        account.setName(name);
        account.setType(type);
        account.setState(0);
        return account;
    }

    private static SelectPayAccountsActivity open(Intent intent) {
        SelectPayAccountsActivity activity = Robolectric.buildActivity(SelectPayAccountsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the row at the adapter position (header rows are 0, 2 and 5). */
    private static void tap(SelectPayAccountsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.account_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedAccountsGoBackToTheBill() {
        // as the sale bill opens it when it has no prepay data of the customer
        SelectPayAccountsActivity activity = open(SelectPayAccountsActivity.getSelectaPayAccountIntent(
                RuntimeEnvironment.getApplication(), "", ""));
        RecyclerView list = activity.findViewById(R.id.account_list);
        assertEquals(7, list.getAdapter().getItemCount());

        activity.findViewById(R.id.b_submit).performClick();
        assertEquals(activity.getString(R.string.msg_pay_account_valid), ShadowToast.getTextOfLatestToast());

        tap(activity, 3);   // 工行
        // the ticked account shows its tick, the others none
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        list.layout(0, 0, 480, 2000);
        View tick = rows.findViewByPosition(3).findViewById(R.id.im_select);
        assertTrue(tick.isShown() && tick.getWidth() > 0 && tick.getHeight() > 0);
        assertFalse(rows.findViewByPosition(4).findViewById(R.id.im_select).isShown());
        tap(activity, 4);   // 农行 takes the place of 工行
        tap(activity, 1);   // 现金
        tap(activity, 6);   // 微信: two at most, 农行 gives way
        activity.findViewById(R.id.b_submit).performClick();
        assertEquals(29999, shadowOf(activity).getResultCode());
        assertEquals("[1,4]", shadowOf(activity).getResultIntent().getStringExtra("selectedIdJson"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleSelectReturnsOnTheFirstTap() {
        SelectPayAccountsActivity activity = open(SelectPayAccountsActivity.getSelectaPayAccountIntent(
                RuntimeEnvironment.getApplication(), "TYPE_SELECT_PAID", true));
        tap(activity, 3);
        assertEquals(29999, shadowOf(activity).getResultCode());
        assertEquals("[2]", shadowOf(activity).getResultIntent().getStringExtra("selectedIdJson"));
    }

    /** A purchase's picker for a supplier without prepay entries lists the other accounts. */
    @Test
    public void purchasePickerOfASupplierWithoutPrepayListsTheOtherAccounts() {
        DaoSessionUtil.getDaoSession().getAccountDao().insertOrReplace(account(5L, "预付款", "pp"));
        SelectPayAccountsActivity activity = open(SelectPayAccountsActivity.getSelectaPayforPurchaseIntent(
                RuntimeEnvironment.getApplication(), "TYPE_SELECT_ALL", "{\"prepayAmount\":\"0\"}"));
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.account_list)).getAdapter().getItemCount());
    }
}
