/*
 * Hosts the payment-record list together with a customer selector in one container, switching
 * between them with hide and show. The chosen customer and salesman are held here as filter state,
 * which the list fragment reads each time it builds a request. Choosing either filter stores it
 * and reloads the list from the top.
 */
package com.calnoren.saas.mvp.codepay;

import android.os.Bundle;
import android.os.Message;

import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.mvp.choosecustomer.SelectCustomerFragment;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.ui.SalesmanSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class CodePayListActivity extends BaseActivity implements SelectCustomerFragment.OnConfirmListener {
    private CodePayListFragment codePayListFragment;
    private SelectCustomerFragment selectCustomerFragment;
    private Consumer consumer;
    private Salesman employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_pay_list);
        ButterKnife.bind(this);
        codePayListFragment = new CodePayListFragment();
        selectCustomerFragment = new SelectCustomerFragment();
        selectCustomerFragment.title = "选择客户";
        selectCustomerFragment.isSingleChoose = true;
        selectCustomerFragment.showSecondLine = false;
        selectCustomerFragment.showOldRow = true;
        // Both fragments are added in one transaction. The "list" tag is what setEmp later uses to
        // find the list fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.container, codePayListFragment, "list").add(R.id.container, selectCustomerFragment, "select").commitAllowingStateLoss();
        // The selector is hidden in a second transaction, so the list shows first.
        getSupportFragmentManager().beginTransaction().hide(selectCustomerFragment).show(codePayListFragment).commitAllowingStateLoss();
    }

    @Override
    public void onSingleClick(Consumer c) {
        this.consumer = c;
        getSupportFragmentManager().beginTransaction().hide(selectCustomerFragment).show(codePayListFragment).commitAllowingStateLoss();
        codePayListFragment.loadByQuery();
    }

    @Override
    public void onBack() {
        getSupportFragmentManager().beginTransaction().hide(selectCustomerFragment).show(codePayListFragment).commitAllowingStateLoss();
    }

    @Override
    public void onConfirmClick(ArrayList<Consumer> list) {
    }

    public void showSelectCustomer() {
        getSupportFragmentManager().beginTransaction().hide(codePayListFragment).show(selectCustomerFragment).commitAllowingStateLoss();
    }

    public void selectEmployee() {
        SalesmanSelectDialog instance = SalesmanSelectDialog.getInstance();
        // On MSG_SELECTED with a non-empty list, the first salesman is stored. A null or empty
        // selection returns without reloading. Any other message falls through to setEmp with the
        // previous salesman and still reloads.
        instance.show(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == BaseListDialog.MSG_SELECTED) {
                    List<Salesman> result = (List<Salesman>) msg.obj;
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    employee = result.get(0);
                }
                setEmp();
            }
        });
        // Called after show, on the same dialog instance.
        instance.setNoSubmitButton();
    }

    public Consumer getConsumer() {
        return consumer;
    }

    private void setEmp() {
        // Found by its tag; in normal flow this is the same instance held in codePayListFragment.
        CodePayListFragment listFragment = (CodePayListFragment) getSupportFragmentManager().findFragmentByTag("list");
        listFragment.setEmp(employee);
        codePayListFragment.loadByQuery();
    }

    public Salesman getEmployee() {
        return employee;
    }
}
