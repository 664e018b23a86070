/*
 * Binds a list of ConsumerDetail records to list-view rows, each showing a name, an address, a
 * contact and a check box. The constructor decides once whether the check boxes appear. getView
 * reuses row views through a ViewHolder kept as the view tag. Each row click flips that record's
 * chosen flag and calls notifyDataSetChanged, so getView rebinds the check state. The adapter
 * holds the caller's list by reference, so the caller reads the chosen flags from the same
 * records.
 */
package com.calnoren.saas.mvp.auth.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

  private Context mContext;

  private boolean isShowCheckBox;

  private List<ConsumerDetail> mConsumerDetailList;

  public ShopAdapter(Context context, List<ConsumerDetail> detailList, boolean isApporved) {
    this.mConsumerDetailList = detailList;
    this.mContext = context;
    // Check boxes appear only when there are at least two records and isApporved is false. For
    // example, three records with isApporved false show them, and a single record never does. The
    // value is not recomputed if the list changes later.
    this.isShowCheckBox = (detailList != null && detailList.size() > 1 && !isApporved);
  }

  @Override
  public int getCount() {
    // A null list gives zero rows, so the list view asks getView for no positions.
    return mConsumerDetailList == null ? 0 : mConsumerDetailList.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder viewHolder;
    // When the list view offers no recycled view, the row is inflated and its four child views are
    // looked up once and stored in the tag. A recycled view reuses that holder.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.auth_item_layout, null);
      viewHolder = new ViewHolder();
      viewHolder.checkBox = convertView.findViewById(R.id.choose_box);
      viewHolder.shopNameTxt = convertView.findViewById(R.id.shop_name_txt);
      viewHolder.shopAddressTxt = convertView.findViewById(R.id.shop_address_txt);
      viewHolder.shopBossTxt = convertView.findViewById(R.id.shop_boss_txt);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    if (isShowCheckBox) {
      viewHolder.checkBox.setVisibility(View.VISIBLE);
    } else {
      viewHolder.checkBox.setVisibility(View.GONE);
    }
    // A new listener is set on every bind so that it captures this call's position. The bounds
    // check inside covers a list that has shrunk before the click arrives.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (position < mConsumerDetailList.size() && position >= 0) {
          ConsumerDetail detail = mConsumerDetailList.get(position);
          if (detail != null) {
            detail.setChoosed(!detail.isChoosed());
            notifyDataSetChanged();
          }
        }
      }
    });
    if (position < mConsumerDetailList.size()) {
      ConsumerDetail detail = mConsumerDetailList.get(position);
      if (detail != null) {
        viewHolder.checkBox.setChecked(detail.isChoosed());
        // Each empty text hides its view instead of leaving the text a recycled row was last bound
        // with. The address and contact are formatted through string resources.
        if (StringUtils.isEmpty(detail.getName())) {
          viewHolder.shopNameTxt.setVisibility(View.GONE);
        } else {
          viewHolder.shopNameTxt.setVisibility(View.VISIBLE);
          viewHolder.shopNameTxt.setText(detail.getName());
        }

        if (StringUtils.isEmpty(detail.getAddress())) {
          viewHolder.shopAddressTxt.setVisibility(View.GONE);
        } else {
          viewHolder.shopAddressTxt.setVisibility(View.VISIBLE);
          viewHolder.shopAddressTxt.setText(mContext.getString(R.string.addr_str, detail.getAddress()));
        }

        if (StringUtils.isEmpty(detail.getContactName())) {
          viewHolder.shopBossTxt.setVisibility(View.GONE);
        } else {
          viewHolder.shopBossTxt.setVisibility(View.VISIBLE);
          viewHolder.shopBossTxt.setText(
              mContext.getString(R.string.boss_str, detail.getContactName()));
        }
      }
    }
    return convertView;
  }

  /**
   * Caches a row's child views so that recycled rows skip findViewById.
   */
  class ViewHolder {

    CheckBox checkBox;

    TextView shopNameTxt;

    TextView shopAddressTxt;

    TextView shopBossTxt;
  }
}
