package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.mvp.choosecustomer.SelectCustomerFragment;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.ArrayList;

/**
 * 选择客户：单选本地客户，以结果码 1002 返回 id、name、结算客户 settleId/settleName，
 * 以及是否换了客户（needClear，调用方据此清空单据商品）。
 * 调用方传 allowUnselect = "allowed" 时标题栏多一个清除按钮，返回空客户。
 */
public class SelectCustomerActivity extends BaseActivity implements SelectCustomerFragment.OnConfirmListener {

    public static final int RESULT_CODE = 1002;

    private SelectCustomerFragment selectCustomerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_select_coustom));
        setContentView(R.layout.activity_select_customer);
        super.onCreate(savedInstanceState);
        selectCustomerFragment = new SelectCustomerFragment();
        selectCustomerFragment.title = getString(R.string.text_select_coustom);
        selectCustomerFragment.isSingleChoose = true;
        if ("allowed".equals(getIntent().getStringExtra("allowUnselect"))) {
            // 标题栏在 fragment 的视图建好后才有，清除按钮在那时加上
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                    if (f != selectCustomerFragment) {
                        return;
                    }
                    LinearLayout rightLayout = v.findViewById(R.id.pub_title_right);
                    if (rightLayout != null) {
                        rightLayout.addView(selectCustomerFragment.addRightImageButton(R.drawable.search_clear_normal,
                                view -> returnConsumer(null)));
                    }
                }
            }, false);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, selectCustomerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onSingleClick(Consumer consumer) {
        returnConsumer(consumer);
    }

    @Override
    public void onConfirmClick(ArrayList<Consumer> consumers) {
        if (consumers != null && !consumers.isEmpty()) {
            returnConsumer(consumers.get(0));
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * consumer 为空时返回空客户（只在 allowUnselect 时发生）
     */
    private void returnConsumer(Consumer consumer) {
        Intent intent = getIntent();
        if (consumer == null) {
            intent.putExtra("id", "");
            intent.putExtra("name", "");
            intent.putExtra("settleId", "");
            intent.putExtra("settleName", "");
        } else {
            intent.putExtra("id", String.valueOf(consumer.getId()));
            intent.putExtra("name", consumer.getName());
            intent.putExtra("settleId", consumer.getSettleConsumerId() == null ? "" : String.valueOf(consumer.getSettleConsumerId()));
            intent.putExtra("settleName", consumer.getSettleConsumerName());
        }
        // 换了客户时调用方要清空已录入的商品
        long currConsumerId = getIntent().getLongExtra("currConsumerId", 0L);
        boolean needClear = currConsumerId != 0L && (consumer == null || consumer.getId() == null
                || consumer.getId() != currConsumerId);
        intent.putExtra("needClear", needClear);
        setResult(RESULT_CODE, intent);
        finish();
    }
}
