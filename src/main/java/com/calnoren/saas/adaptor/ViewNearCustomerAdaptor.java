/*
 * Lists nearby customers with name, phone, short address, distance, a visited marker and an
 * open-state badge. getView reuses rows through a tagged holder. It converts the raw distance into
 * a kilometre or metre text, or a no-position text. It also attaches click handlers: the phone
 * text passes the customer's number to an optional dial listener, and the navigate icon opens a
 * map app choice for the customer's coordinates and name. Both handlers look up the item by
 * position when clicked.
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
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.service.MapHelper;

import java.math.BigDecimal;
import java.util.List;

public class ViewNearCustomerAdaptor extends BaseAdapter {
    private static final String TAG = "ViewNearCustomerAdaptor";
    /**
     * May stay null; phone clicks then do nothing, so the screen must set it to enable dialing.
     */
    OnPhoneNumberDialogListener mOnPhoneNumberDialogListener;
    private List<Consumer> dataList;

    public List<Consumer> getDataList() {
        return dataList;
    }

    public void setDataList(List<Consumer> dataList) {
        this.dataList = dataList;
    }

    private Context context;

    public ViewNearCustomerAdaptor(Context context, List<Consumer> data) {
        this.context = context;
        dataList = data;
    }

    /**
     * The listener is read when a click happens, so setting it after rows are bound still takes
     * effect.
     */
    public void setOnPhoneNumberDialogListener(OnPhoneNumberDialogListener listener) {
        mOnPhoneNumberDialogListener = listener;
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Consumer getItem(int position) {
        return (dataList == null) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvVisit;
        TextView tvDistance;
        TextView tvAddress;
        ImageView ivNavigate;

        /**
         * Only its visibility is changed, so a plain View is enough here.
         */
        View tv_open_state;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_near_customer_sub_item, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_custom_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_custom_phone);
            holder.tvVisit = (TextView) convertView.findViewById(R.id.tv_visited);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_custom_distance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_custom_address);
            holder.ivNavigate = (ImageView) convertView.findViewById(R.id.iv_navigate);
            holder.tv_open_state = convertView.findViewById(R.id.tv_open_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The customer is read fresh for each bind, so recycled rows get every field overwritten
        // below.
        Consumer consumer = getItem(position);
        holder.tvName.setText(consumer.getName());
        holder.tvPhone.setText(consumer.getContactTel());
        holder.tvAddress.setText(StringUtils.getShortAddress(consumer.getAddress()));
        int distance = consumer.getDistance();



        //微信开放状态
        if(!TextUtils.isEmpty(consumer.getOpenWeChat()) && consumer.getOpenWeChat().equals("1"))
        {
            holder.tv_open_state.setVisibility(View.VISIBLE);
        }else{
            holder.tv_open_state.setVisibility(View.GONE);
        }






        String disTxt;
        // Integer.MAX_VALUE and negative distances both show the no-position text. Values above
        // 1000 show as kilometres, and 0 to 1000 inclusive show as metres.
        if (distance == Integer.MAX_VALUE) {
            disTxt = context.getString(R.string.no_position);
        } else {
            if (distance > 1000) {
                // Example: 1500 gives 1.5, which is scaled to 1.50 with half-up rounding, and
                // doubleValue prints as "1.5", so trailing zeros are dropped.
                BigDecimal result = new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP);
                Double b = result.doubleValue();
                disTxt = context.getString(R.string.text_customer_distance_km, b.toString());
            } else if (distance >= 0) {
                // The distance is an int, so this is a whole number of metres such as 850 before
                // it reaches the unit template.
                disTxt = context.getString(R.string.text_customer_distance_unit, Utils.cutDecimalTailZero(String.valueOf(distance)));
            } else {
                disTxt = context.getString(R.string.no_position);
            }
        }
        holder.tvDistance.setText(disTxt);

        // Starts empty so a recycled row of an unvisited customer does not keep a previous visited
        // label.
        String visitTxt = "";
        if (consumer.getIsSignin() != 0) {
            visitTxt = context.getString(R.string.text_gone_visit);
        }
        holder.tvVisit.setText(visitTxt);

        //拨打电话
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing is handed off to the listener with the item's phone looked up at click
                // time, and nothing happens when no listener is set.
                if (mOnPhoneNumberDialogListener != null) {
                    mOnPhoneNumberDialogListener.onDial(getItem(position).getContactTel());
                }
            }
        });

        // The listener is reattached on each bind so a recycled row navigates to its current
        // position's customer, not the one it showed before.
        holder.ivNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude, longitude and name all come from the item at the captured position,
                // read when the icon is tapped.
                MapHelper.showMapAppList(context, getItem(position).getAddrLat(), getItem(position).getAddrLng(), getItem(position).getName());
            }
        });
        return convertView;
    }

}
