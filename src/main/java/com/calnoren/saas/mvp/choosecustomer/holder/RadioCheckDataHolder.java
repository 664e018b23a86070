/*
 * Binds one ChooseGroup into a radio-button row and reports taps to a callback. The outer holder
 * passes each bound ChooseGroup to the inner holder's setData, which shows its name and checked
 * state. Unlike the customer rows, a tap changes no state here: the callback receives the item and
 * the view type. The radio button changes only when the data's checked flag changes and the row is
 * rebound.
 */
package com.calnoren.saas.mvp.choosecustomer.holder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.push.model.ChooseGroup;

public class RadioCheckDataHolder extends RecyclerDataHolder<ChooseGroup> {
    private RecyclerCallBack<ChooseGroup> callBack;

    public RadioCheckDataHolder(ChooseGroup data, RecyclerCallBack<ChooseGroup> callBack) {
        super(data);
        this.callBack = callBack;
    }

    @Override
    protected int getId() {
        // With data the id is the group id plus 1 as an int, so id 4 gives 5; without data it
        // falls back to the base holder's id.
        if (getData() != null)
            return (int) (getData().getId() + 1);
        return super.getId();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView, viewType);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder holder, ChooseGroup data) {
        ((ViewHolder) holder).setData(data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.fragment_choose_button_item;
    }

    private class ViewHolder extends RecyclerViewHolder {

        private RadioButton radioButton = findViewById(R.id.radio);
        private TextView name = findViewById(R.id.name_tv);

        private View ll_content;

        private ChooseGroup mData;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            ll_content = findViewById(R.id.ll_content);
            // The viewType given at creation is captured by this lambda and passed to the callback
            // as its second argument.
            ll_content.setOnClickListener(view -> {
                if (mData == null)
                    return;
                if (callBack != null) {
                    callBack.onItemClick(1, viewType, mData);
                }
            });
        }

        void setData(ChooseGroup data) {
            mData = data;
            name.setText(mData.getName());
            radioButton.setChecked(mData.isChecked());
        }
    }
}
