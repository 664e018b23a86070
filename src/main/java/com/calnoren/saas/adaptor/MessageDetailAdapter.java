/*
 * Shows a RecyclerView list of message details that mixes two row kinds: each item's getViewType
 * picks type 1, a message row, or type 2, a divider row. setData swaps in a new list and refreshes
 * the whole list. getData never returns null; it creates an empty list on first need, so the count
 * is zero before any data arrives. Message rows show a subtitle, a formatted time and a "more"
 * icon. When the adapter is built as clickable, tapping a row passes its item to the registered
 * OnMessageClickListener.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.mvp.message.MsgUtil;
import com.calnoren.saas.pojo.server.MessageDetailItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MessageDetailAdapter";

    OnMessageClickListener mOnMessageClickListener;
    List<MessageDetailItem> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean clickable;

    public MessageDetailAdapter(Context context, boolean clickable) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.clickable = clickable;
    }

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        mOnMessageClickListener = onMessageClickListener;
    }

    public void setData(List<MessageDetailItem> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    public List<MessageDetailItem> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 2 get a holder; any other type yields null from here.
        if (viewType == 1) {
            return new MessageDetailViewHolder(mInflater.inflate(R.layout.item_msg_detail, parent, false));
        } else if (viewType == 2) {
            return new DividerViewHolder(mInflater.inflate(R.layout.item_msg_divider_recent, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // Divider rows have nothing to bind, so only type 1 rows are filled.
        if (viewType == 1) {
            MessageDetailViewHolder viewHolder = (MessageDetailViewHolder) holder;
            viewHolder.bindData(getData().get(position));
            if (clickable) {
                // On a click, the listener reads the item at the position captured at bind time,
                // and does nothing if no listener is registered. When clickable is false, no
                // listener is set here.
                viewHolder.mLlMsgRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMessageClickListener != null) {
                            mOnMessageClickListener.onMessageClicked(getData().get(position));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item decides its own row type, so onCreateViewHolder produces a holder only for
        // items whose getViewType is 1 or 2.
        return getData().get(position).getViewType();
    }

    class MessageDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_msg_root)
        LinearLayout mLlMsgRoot;
        @BindView(R.id.tv_msg_detail_content)
        TextView mTvMsgDetailContent;
        @BindView(R.id.tv_msg_detail_time)
        TextView mTvMsgDetailTime;
        @BindView(R.id.iv_msg_detail_more)
        ImageView mIvMsgDetailMore;

        public MessageDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A null item leaves the holder's views as they were.
         */
        public void bindData(final MessageDetailItem item) {
            if (item == null) {
                return;
            }
            mTvMsgDetailContent.setText(item.getSubTitle());
            if (item.getCategoryId() == 13) {
                // category 13 carries a bill type in its extend data
                try {
                    JSONObject jsonObject = new JSONObject(item.getExtendData());
                    String billType = JsonUtils.getString(jsonObject, "billType", "");
                    // The more icon shows only for a non-empty billType that MsgUtil.isBillType
                    // accepts and that is not "YS". For example, "YS" hides the icon even if
                    // isBillType accepts it.
                    if (StringUtils.isNotEmpty(billType) && MsgUtil.isBillType(billType) && !billType.equals("YS")) {
                        mIvMsgDetailMore.setVisibility(View.VISIBLE);
                    } else {
                        mIvMsgDetailMore.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            } else {
                // Outside category 13, the icon simply follows whether the adapter was built as
                // clickable.
                if (clickable) {
                    mIvMsgDetailMore.setVisibility(View.VISIBLE);
                } else {
                    mIvMsgDetailMore.setVisibility(View.GONE);
                }
            }
            mTvMsgDetailTime.setText(DateUtils.getMsgDateStr(item.getCreateTime()));
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback for taps on message rows; it is only invoked when the adapter is clickable.
     */
    public interface OnMessageClickListener {
        void onMessageClicked(final MessageDetailItem item);
    }
}
