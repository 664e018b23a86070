/*
 * Lists Consumer records as customer rows showing name, phone, short address and distance, plus
 * either a navigate icon or a customer code depending on the type given at construction. Type 0
 * uses the files layout and shows the navigate icon; any other type uses the customer layout with
 * a code line. Taps on the phone or the navigate icon go to listeners set through
 * setOnPhoneNumberDialogListener and setOnNavigateListener, and do nothing while no listener is
 * set. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.common.OnNavigateListener;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.Consumer;

import java.math.BigDecimal;
import java.util.List;

/**
 * 选择Adaptor 显示类
 */
public class SelectCoustomAdaptor extends BaseAdapter {

    /**
     * Fixed at construction: 0 picks list_customer_files_item and anything else picks
     * list_customer_item, so every recycled row has the same layout.
     */
    private int mType;
    /**
     * [ android属性 ]
     */
    private Context context;

    private List<Consumer> dataList;
    private OnPhoneNumberDialogListener mOnPhoneNumberDialogListener;
    /**
     * Index of a chosen row, or null for none; it is kept for callers through the getter and
     * setter.
     */
    private Integer selected;

    private OnNavigateListener mOnNavigateListener;

    double longitude;
    double latitude;

    public List<Consumer> getDataList() {
        return dataList;
    }

    public void setDataList(List<Consumer> dataList) {
        this.dataList = dataList;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    /**
     * [ 视图 ]
     */
    ViewHolder viewHolder;

    /**
     * [ 控件布局 ]
     */

    private class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvDistance;
        TextView tvAddress, tvCode;
        ImageView ivNavigate;
        View tv_open_state;
    }

    public SelectCoustomAdaptor(Context context, List<Consumer> dataList, int type) {
        this.context = context;
        this.dataList = dataList;
        this.mType = type;
    }

    @Override
    public int getCount() {

        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public Consumer getItem(int position) {

        if (dataList == null) {
            return null;
        }
        // Out-of-range positions yield null instead of throwing as a plain list lookup would.
        if (position < 0 || position >= dataList.size()) {
            return null;
        }

        return dataList.get(position);
    }

    public void setLatitudeAndLongitude(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 判断convertView是否为空
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Only the non-zero type's layout gets a code view, so tvCode stays null for type 0
            // and is null-checked later.
            if (mType == 0)
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_customer_files_item, parent, false);
            else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_customer_item, parent, false);
                viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tv_custom_code);
            }

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_custom_name);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_custom_phone);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_custom_address);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_custom_distance);
            viewHolder.ivNavigate = (ImageView) convertView.findViewById(R.id.iv_navigate);
            // Kept as a plain View, and null when the inflated layout has no view with this id.
            viewHolder.tv_open_state = convertView.findViewById(R.id.tv_open_state);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Consumer item = getItem(position);

        viewHolder.tvName.setText(item.getName());
        viewHolder.tvPhone.setText(item.getContactTel());
        viewHolder.tvAddress.setText(StringUtils.getShortAddress(item.getAddress()));

        if (viewHolder.tv_open_state != null) {
            // The open-state badge shows only when openWeChat is exactly "1"; an empty or other
            // value hides it with GONE, which also removes its space.
            if (!TextUtils.isEmpty(item.getOpenWeChat()) && item.getOpenWeChat().equals("1"))
                viewHolder.tv_open_state.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_open_state.setVisibility(View.GONE);
        }

        String showDistance;
        // Distance cases: Integer.MAX_VALUE and negative values both show no_position, values
        // above 1000 are shown in km, and 0 to 1000 inclusive are shown in plain units, so exactly
        // 1000 takes the unit branch.
        if (item.getDistance() == Integer.MAX_VALUE) {
            showDistance = context.getString(R.string.no_position);
        } else if (item.getDistance() > 1000) {
            // Worked case: 1500 becomes 1.5, is rounded half-up to two decimals as 1.50, then
            // turns back into the double 1.5, so the shown text is "1.5" without the trailing
            // zero.
            Double distantKM = item.getDistance() / 1000.0d;
            BigDecimal bigdistantKM = new BigDecimal(distantKM);
            bigdistantKM = bigdistantKM.setScale(2, BigDecimal.ROUND_HALF_UP);

            distantKM = bigdistantKM.doubleValue();

            showDistance = context.getString(R.string.text_customer_distance_km, distantKM.toString());
        } else {
            if (item.getDistance() >= 0) {
                // The value's string form goes through Utils.cutDecimalTailZero before it is put
                // into the unit format string.
                String distant = Utils.cutDecimalTailZero(String.valueOf(item.getDistance()));
                showDistance = context.getString(R.string.text_customer_distance_unit, distant);
            } else {
                showDistance = context.getString(R.string.no_position);
            }

        }

        viewHolder.tvDistance.setText(showDistance);
        // Listeners are set again on every bind, so a recycled row acts on its current position.
        // The item is looked up again at tap time rather than captured.
        viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dialing needs both a listener and a non-empty contact number.
                if (mOnPhoneNumberDialogListener != null && !StringUtils.isEmpty(getItem(position).getContactTel())) {
                    mOnPhoneNumberDialogListener.onDial(getItem(position).getContactTel());
                }
            }
        });

        viewHolder.ivNavigate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnNavigateListener != null) {
                    // Passes the latitude, longitude and name of the item found at this position
                    // in the current list at tap time.
                    mOnNavigateListener.onNavigate(getDataList().get(position).getAddrLat(), getDataList().get(position).getAddrLng(),
                            getDataList().get(position).getName());
                }
            }
        });

        // For type 0 the navigate icon is made visible; for other types its visibility is left as
        // the layout defines it.
        if (mType == 0)
            viewHolder.ivNavigate.setVisibility(View.VISIBLE);
        else {
            if (viewHolder.tvCode != null) {
                // An empty code hides the line with GONE; otherwise the code is shown after a
                // fixed label.
                if (StringUtils.isEmpty(item.getConsumerCode())) {
                    viewHolder.tvCode.setVisibility(View.GONE);
                } else {
                    viewHolder.tvCode.setVisibility(View.VISIBLE);
                    viewHolder.tvCode.setText("编码:" + String.valueOf(StringUtils.isEmpty(item.getConsumerCode()) ? "" : item.getConsumerCode()));
                }
            }
        }
        return convertView;
    }

    /**
     * The click handlers read this field at tap time, so setting it after rows are bound takes
     * effect without rebinding.
     */
    public void setOnPhoneNumberDialogListener(OnPhoneNumberDialogListener onPhoneNumberDialogListener) {
        mOnPhoneNumberDialogListener = onPhoneNumberDialogListener;
    }

    public void setOnNavigateListener(OnNavigateListener onNavigateListener) {
        mOnNavigateListener = onNavigateListener;
    }
}
