/*
 * Shows message-setting items in a RecyclerView, one row each with an icon, a name, an expandable
 * description and a subscription switch. onBindViewHolder fills the holder through bindData, then
 * restores the description's expand state from a position-keyed map. onExpand and onShrink write
 * that map, using the position stored in the view's tag. Toggles of the switch go to an optional
 * outside listener together with the item at that position. The content view's width is measured
 * once after layout and shared by all later binds.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.pojo.server.MessageSettingItem;
import com.calnoren.saas.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingAdapter extends RecyclerView.Adapter<MessageSettingAdapter.MessageSettingViewHolder> implements ExpandableTextView.OnExpandListener {
    private List<MessageSettingItem> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Maps each adapter position to the last expand state its ExpandableTextView reported, so a
     * recycled row reopens in the state the user left it in; positions with no entry render with
     * state 0.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();
    private OnSwitchStateChangedListener mOnSwitchStateChangedListener;
    /**
     * Width of the description view, shared by all rows; it stays 0 until the first posted
     * measurement runs after layout.
     */
    private int etvWidth;

    public MessageSettingAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        Object obj = view.getTag();
        if (obj != null && obj instanceof Integer) {
            mPositionsAndStates.put((Integer) obj, view.getExpandState());
        }
    }

    public void setOnSwitchStateChangedListener(OnSwitchStateChangedListener onSwitchStateChangedListener) {
        this.mOnSwitchStateChangedListener = onSwitchStateChangedListener;
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        Object obj = view.getTag();
        if (obj != null && obj instanceof Integer) {
            mPositionsAndStates.put((Integer) obj, view.getExpandState());
        }
    }

    public void setData(List<MessageSettingItem> mData) {
        this.mData = mData;
    }

    /**
     * Creates an empty list on first access, so getItemCount and onBindViewHolder work before
     * setData is called; setData(null) puts the list back into this lazy state.
     */
    public List<MessageSettingItem> getData() {
        if (mData == null) {
            mData = new ArrayList<MessageSettingItem>();
        }
        return mData;
    }

    @Override
    public MessageSettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MessageSettingViewHolder(mInflater.inflate(R.layout.item_msg_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MessageSettingViewHolder viewHolder, final int position) {
        MessageSettingItem item = getData().get(position);
        // a recycled holder still carries the listener of its previous position
        viewHolder.mSwitch.setOnCheckedChangeListener(null);
        // Here bindData calls setChecked while no listener is attached, so restoring the
        // subscribed state does not report a change to the outside listener.
        viewHolder.bindData(item);
        viewHolder.mTvMsgContent.setExpandListener(this);
        viewHolder.mTvMsgContent.setTag(position);
        Integer state = mPositionsAndStates.get(position);
        // The first bind passes a width of 0, because the posted runnable only fills etvWidth
        // after the view has been laid out; later binds get the measured width.
        if (etvWidth == 0) {
            viewHolder.mTvMsgContent.post(new Runnable() {
                @Override
                public void run() {
                    etvWidth = viewHolder.mTvMsgContent.getWidth();
                }
            });
        }
        // A position with no saved state uses 0.
        viewHolder.mTvMsgContent.updateForRecyclerView(item.getDescription(), etvWidth, state == null ? 0 : state);

        // The listener captures this position and looks the item up again when the switch is
        // toggled, rather than keeping the bound item.
        viewHolder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mOnSwitchStateChangedListener != null) {
                    mOnSwitchStateChangedListener.onStateChanged(getData().get(position), b);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    class MessageSettingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_msg_icon)
        ImageView mIvMsgIcon;
        @BindView(R.id.tv_msg_name)
        TextView mTvMsgName;
        @BindView(R.id.tv_msg_content)
        ExpandableTextView mTvMsgContent;
        @BindView(R.id.switch_state)
        Switch mSwitch;

        public MessageSettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(final MessageSettingItem item) {
            // A null item leaves the views showing whatever the recycled holder displayed before.
            if (item == null) {
                return;
            }
            ImageHelper.loadCircleImage(mIvMsgIcon, item.getIcon(), R.drawable.ic_msg_sample);
            mTvMsgName.setText(item.getCategoryName());
            mTvMsgContent.setText(item.getDescription());
            if (item.isSubscribed()) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
        }
    }

    public interface OnSwitchStateChangedListener {
        void onStateChanged(final MessageSettingItem item, boolean isChecked);
    }
}
