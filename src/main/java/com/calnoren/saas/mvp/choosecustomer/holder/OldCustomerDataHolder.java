/*
 * Binds one Consumer into a plain customer list row showing name, phone, a shortened address and a
 * distance. The outer holder supplies the layout and the id and passes each bound Consumer to the
 * inner holder's setData, which only fills the four text views. A tap on the row toggles
 * isSelected on the Consumer itself and then notifies the callback. The row has no selection mark,
 * so the selection is seen only through the data and the callback.
 */
package com.calnoren.saas.mvp.choosecustomer.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.pojo.server.Consumer;

public class OldCustomerDataHolder extends RecyclerDataHolder<Consumer> {
    private RecyclerCallBack<Consumer> callBack;

    public OldCustomerDataHolder(Consumer data, RecyclerCallBack<Consumer> callBack) {
        super(data);
        this.callBack = callBack;
    }

    @Override
    protected int getId() {
        // Same id rule as the checkbox row: the Consumer id plus 3 as an int, or -1 with no data.
        return getData() == null ? -1 : (int) (getData().getId() + 3);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder holder, Consumer data) {
        ((ViewHolder) holder).setData(data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.list_customer_files_item;
    }

    private class ViewHolder extends RecyclerViewHolder {

        private TextView tv_custom_name = findViewById(R.id.tv_custom_name),
                tv_custom_phone = findViewById(R.id.tv_custom_phone),
                tv_custom_address = findViewById(R.id.tv_custom_address),
                tv_custom_distance = findViewById(R.id.tv_custom_distance);

        private View ll_stockgrid_item;

        private Consumer mData;

        ViewHolder(View itemView) {
            super(itemView);
            ll_stockgrid_item = findViewById(R.id.ll_stockgrid_item);
            ll_stockgrid_item.setOnClickListener(view -> {
                if (mData == null)
                    return;
                // Rows whose isChooseEnable is false ignore taps entirely and leave isSelected and
                // the callback untouched.
                if (!mData.isChooseEnable)
                    return;
                mData.isSelected = !mData.isSelected;
                if (callBack != null) {
                    callBack.onItemClick(1, 0, mData);
                }
            });
        }

        void setData(Consumer data) {
            mData = data;
            tv_custom_name.setText(mData.getName());
            tv_custom_phone.setText(mData.getContactTel());
            tv_custom_address.setText(StringUtils.getShortAddress(data.getAddress()));
            // Every 'm' character in the text from changeDistance is replaced with 米 before
            // display.
            tv_custom_distance.setText(LocationHelper.changeDistance(data.getDistance()).replace('m', '米'));
        }
    }
}
