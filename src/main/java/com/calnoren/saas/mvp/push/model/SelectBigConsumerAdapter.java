/*
 * Shows a list of ConsumerForPush entries, each row with a name and a check box, and reports row
 * taps to a registered listener. The list comes in through setData and is read only through
 * getData, which creates an empty list when none is set, so counting and binding never see null.
 * Whether the check boxes reflect each entry's selection depends on the consumer-tab flag, which
 * the inner holder reads at bind time.
 */
package com.calnoren.saas.mvp.push.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBigConsumerAdapter extends RecyclerView.Adapter<SelectBigConsumerAdapter.SelectBigConsumerHolder> {

    private Context mContext;

    private LayoutInflater mInflater;
    List<ConsumerForPush> mData;

    /**
     * When false, every bound row shows an unchecked box whatever the entry's selection.
     */
    private boolean mIsConsumerTab;

    public SelectBigConsumerAdapter(Context context, boolean isConsumerTab) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mIsConsumerTab = isConsumerTab;
    }

    /**
     * Only affects rows bound afterwards; rows already on screen keep their check state until they
     * are bound again.
     */
    public void setConsumerTab(boolean isConsumerTab) {
        this.mIsConsumerTab = isConsumerTab;
    }

    public void setData(List<ConsumerForPush> data) {
        this.mData = data;
    }

    public List<ConsumerForPush> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public SelectBigConsumerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectBigConsumerHolder(mInflater.inflate(R.layout.select_consumer_dialog_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(SelectBigConsumerHolder holder, final int position) {
        // The entity is captured per bind, so a recycled holder's click reports the entry it was
        // last bound to.
        final ConsumerForPush entity = getData().get(position);
        holder.bindData(entity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is registered are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(entity);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return getData().size();
    }

    class SelectBigConsumerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name_text)
        TextView mTypeName;
        @BindView(R.id.choose_visit)
        CheckBox mChooseImg;

        public SelectBigConsumerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        void bindData(final ConsumerForPush entity) {
            // A null element leaves the recycled row showing its previous name and check state.
            if (entity == null) {
                return;
            }
            mTypeName.setText(entity.getName());
            if (mIsConsumerTab) {
                if (entity.isSelect()) {
                    mChooseImg.setChecked(true);
                } else {
                    mChooseImg.setChecked(false);
                }
            } else {
                mChooseImg.setChecked(false);
            }

        }

    }


    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(ConsumerForPush consumer);
    }

}
