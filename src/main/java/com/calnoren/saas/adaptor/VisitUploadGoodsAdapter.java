/*
 * Binds ReportGoods items into RecyclerView rows through the IBaseRecylerViewAdapter base, writing
 * each item's goods name into the tv_goods_name view and reporting long presses through an
 * optional callback. The caller supplies the row layout id, and the constructor hands it to the
 * base class together with the context and data.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.View;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.pojo.server.ReportGoods;

import java.util.List;

public class VisitUploadGoodsAdapter extends IBaseRecylerViewAdapter<ReportGoods> {

    private OnIViewClickCallBackListener clickCallBackListener;

    public void setClickCallBackListener(OnIViewClickCallBackListener clickCallBackListener) {
        this.clickCallBackListener = clickCallBackListener;
    }

    public VisitUploadGoodsAdapter(Context context, List<ReportGoods> datas, int resoureLayoutId) {
        super(context, resoureLayoutId, datas);
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder viewHolder, final int position) {
        ReportGoods obj = mDatas.get(position);
        // A null entry is skipped without binding anything or setting a listener.
        if (obj ==null)
            return;
        viewHolder.setText(R.id.tv_goods_name, obj.getGoodsName());
        // The listener is set anew on each bind so the captured position matches the item now in
        // this row; the callback gets 0 as its first argument and the position as its second.
        viewHolder.rootConvertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickCallBackListener != null)
                    clickCallBackListener.onIViewClick(0, position);

                // Returning false leaves the long press unconsumed, so the view's own handling
                // continues after the callback.
                return false;
            }
        });
    }
}
