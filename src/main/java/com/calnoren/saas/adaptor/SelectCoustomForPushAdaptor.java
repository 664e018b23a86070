/*
 * Binds ConsumerForPush items into rows through the IBaseAdapter base class, which provides mDatas
 * and a view helper to convert. Each row shows a checkbox image chosen from the item's select
 * flag, plus name, phone and address. Tapping the phone passes the number to the dial listener
 * when one is set.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.View;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;

import java.util.List;

/**
 * 选择Adaptor 显示类
 */
public class SelectCoustomForPushAdaptor extends IBaseAdapter<ConsumerForPush> {

    private OnPhoneNumberDialogListener mOnPhoneNumberDialogListener;
    private OnIViewClickCallBackListener clickCallBackListener;

    public SelectCoustomForPushAdaptor(Context context, List<ConsumerForPush> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void setClickCallBackListener(OnIViewClickCallBackListener clickCallBackListener) {
        this.clickCallBackListener = clickCallBackListener;
    }

    @Override
    public void convert(IHodlerHelper viewHolderHelper, View convertView, ConsumerForPush item, final int position) {

        // The select state is read from the entry at this position in mDatas, while the texts come
        // from the item argument; a null entry leaves the row unfilled.
        ConsumerForPush searchImfo = mDatas.get(position);
        if (searchImfo == null)
            return;

        if (searchImfo.isSelect()) {
            viewHolderHelper.setImageBitmap(R.id.img_selected, R.drawable.check_box_select);
        } else {
            viewHolderHelper.setImageBitmap(R.id.img_selected, R.drawable.check_box_unselect);

        }

        viewHolderHelper.setText(R.id.tv_custom_name, item.getName());
        viewHolderHelper.setText(R.id.tv_custom_phone, item.getContactTel());
        viewHolderHelper.setText(R.id.tv_custom_address, item.getAddress());
        // The click listener is replaced on each bind and looks up the item again at tap time. It
        // dials only when a listener is set and the number is non-empty.
        viewHolderHelper.getView(R.id.tv_custom_phone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnPhoneNumberDialogListener != null && !StringUtils.isEmpty(getItem(position).getContactTel())) {
                    mOnPhoneNumberDialogListener.onDial(getItem(position).getContactTel());
                }
            }
        });
    }

    public void setOnPhoneNumberDialogListener(OnPhoneNumberDialogListener onPhoneNumberDialogListener) {
        mOnPhoneNumberDialogListener = onPhoneNumberDialogListener;
    }
}
