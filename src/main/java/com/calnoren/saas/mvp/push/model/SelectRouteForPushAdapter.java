/*
 * Shows ChooseRouteForPush entries as rows with a name, a consumer count line and a check box that
 * mirrors each entry's selection, and forwards row taps to a registered listener. The list passed
 * to the constructor or to setData is held by reference and read through getData, which puts an
 * empty list in place of null. The inner holder uses the adapter's context to format the count
 * text.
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

public class SelectRouteForPushAdapter extends RecyclerView.Adapter<SelectRouteForPushAdapter.SelectBigConsumerHolder> {

    private Context mContext;

    private LayoutInflater mInflater;
    List<ChooseRouteForPush> mData;

    public SelectRouteForPushAdapter(Context context, List<ChooseRouteForPush> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // May be null; getData replaces a null list with an empty one on first access.
        mData = data;
    }

    public void setData(List<ChooseRouteForPush> data) {
        this.mData = data;
    }

    public List<ChooseRouteForPush> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public SelectBigConsumerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectBigConsumerHolder(mInflater.inflate(R.layout.select_consumer_area_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(SelectBigConsumerHolder holder, final int position) {
        // The position must lie within the current list; the list is read again on every bind, so
        // changes show once the adapter is notified.
        final ChooseRouteForPush entity = getData().get(position);
        holder.bindData(entity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        @BindView(R.id.channel_name_text)
        TextView mTypeName;
        @BindView(R.id.choose_visit)
        CheckBox mChooseImg;
        @BindView(R.id.channel_detail_text)
        TextView mDetailText;

        public SelectBigConsumerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        void bindData(final ChooseRouteForPush entity) {
            if (entity == null) {
                return;
            }
            mTypeName.setText(entity.getName());
            // A missing count is shown as 0 through the same format string: null gives the text
            // formatted with "0", and 7 gives it formatted with "7".
            if (entity.getConsumerNum() == null) {
                mDetailText.setText(mContext.getString(R.string.recommond_push_consumer_number,
                        String.valueOf(0)));
            } else {
                mDetailText.setText(mContext.getString(R.string.recommond_push_consumer_number,
                        String.valueOf(entity.getConsumerNum())));
            }
            // The box is set both ways because holders are reused; setting only the checked case
            // would leave stale ticks on recycled rows.
            if (entity.isSelect()) {
                mChooseImg.setChecked(true);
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
        void onItemClick(ChooseRouteForPush chooseRoute);
    }

}
