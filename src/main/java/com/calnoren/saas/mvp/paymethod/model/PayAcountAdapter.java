/*
 * Binds a mixed list of ListItem rows into a two-layout list: header rows show a group name, and
 * account rows show the account name, a formatted amount and a selection mark. The base adapter
 * receives both layout ids and the data list, and onBindViewHolder routes each valid position to
 * the header or account binder by item type. A tap on an account row's layout is passed, together
 * with that row's ListItem, to the listener registered through setOnItemClickListener.
 */
package com.calnoren.saas.mvp.paymethod.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.AbsBaseRecylerViewAdapter;
import com.calnoren.saas.pojo.server.Account;

import java.util.List;

public class PayAcountAdapter extends AbsBaseRecylerViewAdapter {
    /**
     * Called directly from the row click handler, so it must be set before any account row can be
     * tapped.
     */
    private OnItemClickListener mOnItemClickListener;
    public PayAcountAdapter(Context context, List datas) {
        super(context, R.layout.pay_account_head_item,
                R.layout.select_payaccounts_item, datas);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder holder, int position) {
        // A position outside mDatas leaves the holder as it was instead of throwing.
        if (holder != null && mDatas != null && position >= 0
                && position < mDatas.size()) {
            initView(holder, position);
        }
    }

    private void initView(IBaseRecylerViewHolder holder, int position) {
        if (mDatas.get(position) == null || holder == null) {
            return;
        }
        // Assumes every entry is a ListItem; any type other than 1 or 2 binds nothing.
        ListItem listItem = (ListItem)mDatas.get(position);
        // 1: header row, 2: account row
        if (listItem.getItemType() == 1) {
            initHeadLayout(holder, (ListItem)mDatas.get(position));
        } else if (listItem.getItemType() == 2) {
            initContentdLayout(holder, (ListItem)mDatas.get(position));
        }
    }

    private void initHeadLayout(IBaseRecylerViewHolder holder, final ListItem item) {
        if (holder == null || item == null) {
            return;
        }
        TextView textView = (TextView) holder.getView(R.id.account_type_txt);
        textView.setText(item.getName());
    }

    private void initContentdLayout(IBaseRecylerViewHolder holder, final ListItem item) {
        if (holder == null || item == null || item.getAccount() == null) {
            return;
        }
        // The listener is reattached on every bind so that a recycled holder reports the item it
        // now shows, not an earlier one.
        setListener(holder, item);
        ImageView imageView = (ImageView) holder.getView(R.id.im_select);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // the selection changes.
        if (item.isSelected()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);

        }
        Account account = item.getAccount();
        TextView textView = (TextView) holder.getView(R.id.tv_label);
        textView.setText(account.getName());

        TextView moneyTxt = (TextView) holder.getView(R.id.tv_money);
        // A null amount writes empty text, which clears any value left from the holder's previous
        // row.
        if (account.getAmount() != null) {
            moneyTxt.setText(NumberUtils.formatMin2WithSeparator(account.getAmount()));
        } else {
            moneyTxt.setText("");
        }
    }

    private void setListener(IBaseRecylerViewHolder holder, final ListItem item) {
        holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the ListItem captured when this row was bound.
                mOnItemClickListener.onItemClick(v, item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ListItem item);
    }
}
