package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.pojo.server.MessageSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter shows message categories, each with its latest message, send time and unread count.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageListViewHolder> {

    private Context mContext;
    OnMessageItemClickedListener mOnMessageItemClickedListener;
    List<MessageSettingItem> mData;
    private LayoutInflater mInflater;

    public MessageListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnMessageItemClickedListener(OnMessageItemClickedListener onMessageItemClickedListener) {
        mOnMessageItemClickedListener = onMessageItemClickedListener;
    }

    public void setData(List<MessageSettingItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * A null list is replaced lazily with an empty one, so getItemCount never sees null.
     */
    public List<MessageSettingItem> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public MessageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageListViewHolder(mInflater.inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageListViewHolder holder, final int position) {
        // Click handlers are re-set on every bind, replacing the previous ones, so a recycled
        // holder never reports its old item.
        holder.bindData(getData().get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMessageItemClickedListener != null) {
                    // The item is looked up using the position captured at bind time. If the data
                    // changes without a rebind, the click resolves to whatever item now sits at
                    // that index, or throws if the index is past the end.
                    mOnMessageItemClickedListener.onItemClicked(getData().get(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMessageItemClickedListener != null) {
                    mOnMessageItemClickedListener.onItemLongClicked(getData().get(position));
                }
                // Returning false does not consume the long click, so the view can also carry out
                // its default long-click handling.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    static class MessageListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_msg_icon)
        ImageView mIvMsgIcon;
        @BindView(R.id.tv_msg_hint)
        TextView mTvMsgHint;
        @BindView(R.id.tv_msg_name)
        TextView mTvMsgName;
        @BindView(R.id.tv_msg_content)
        TextView mTvMsgContent;
        @BindView(R.id.tv_msg_time)
        TextView mTvMsgTime;

        public MessageListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bindData(final MessageSettingItem item) {
            if (item == null) {
                return;
            }
            ImageHelper.loadCircleImage(mIvMsgIcon, item.getIcon(), R.drawable.ic_msg_sample);
            mTvMsgName.setText(item.getCategoryName());
            mTvMsgTime.setText(DateUtils.getMsgDateStr(item.getLastMessageSendTime()));
            mTvMsgContent.setText(item.getLastMessage());
            // The unread badge is hidden for zero or negative counts. Both branches set visibility
            // because holders are recycled.
            if (item.getUnreadCount() > 0) {
                mTvMsgHint.setVisibility(View.VISIBLE);
                mTvMsgHint.setText(String.valueOf(item.getUnreadCount()));
            } else {
                mTvMsgHint.setVisibility(View.GONE);
            }
        }
    }


    public interface OnMessageItemClickedListener {
        void onItemClicked(MessageSettingItem item);

        void onItemLongClicked(MessageSettingItem item);
    }
}
