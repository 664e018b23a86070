/*
 * Renders a compact customer row with its name, shortened address and distance, plus phone and map
 * buttons. Either bindInfo overload copies the phone, name and coordinates into fields, and the
 * click listeners set up in initParams read those fields later, so the buttons act on the customer
 * bound most recently. Text widths come from the screen width in initParams. The Consumer overload
 * narrows them for rows that are not single-choose, and the TaskDetailsBean overload hides the
 * buttons and the distance for display-only rows (style 2).
 */
package com.calnoren.saas.mvp.visitplan.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.app.BaseBar;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.service.MapHelper;

public class CustomerInfoBar extends BaseBar {

    private String mPhone;
    private String mName;
    /**
     * Boxed, so "never bound" (null) is distinct from zero. The map listener rejects both.
     */
    private Double latitude, longitude;
    private TextView tv_location_distance;
    private TextView tv_location_name;
    private TextView tv_name;
    private View iv_phone;
    private View iv_location;
    /**
     * These narrower limits apply only to Consumer rows that are not single-choose.
     */
    private int chooseLocMax;
    private int chooseNameMax;

    public CustomerInfoBar(Context context) {
        super(context);
    }

    public CustomerInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_bar_customer_info;
    }

    @Override
    protected void initParams() {
        tv_location_distance = (TextView) findViewById(R.id.tv_location_distance);
        tv_location_name = (TextView) findViewById(R.id.tv_location_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_phone = findViewById(R.id.iv_phone);
        iv_location = findViewById(R.id.iv_location);
        iv_location.setOnClickListener(v -> {
            // A null or zero coordinate counts as having no usable location, so the map tap does
            // nothing.
            if (latitude == null || longitude == null || latitude == 0 || longitude == 0) {
                return;
            }
            MapHelper.showMapAppList(mContext, latitude, longitude, mName);
        });
        iv_phone.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.showShort("电话号码为空");
            } else {
                // The number is put into the confirmation text, and dialing happens only after the
                // user confirms.
                DialogHelper.showDialog(mContext, getResources().getString(R.string.msg_dial_phone, mPhone), v1 -> PhoneUtils.dial(mPhone));
            }
        });
        //动态适配最大宽度
        int width = ScreenUtils.getAppScreenWidth();
        // For example, a 1080px screen at density 3 gives 1080 - 300 = 780px for the name.
        int maxWidth = width - SizeUtils.dp2px(100);
        tv_name.setMaxWidth(maxWidth);
        //客户地址
        int locMax = width - SizeUtils.dp2px(122);
        tv_location_name.setMaxWidth(locMax);

        //动态修改
        chooseNameMax = width - SizeUtils.dp2px(122);
        // With the same screen, the narrower name limit is 1080 - 366 = 714px and the address
        // limit is 1080 - 456 = 624px.
        chooseLocMax = width - SizeUtils.dp2px(152);
    }

    /**
     * 绑定数据
     */
    public void bindInfo(Consumer info) {
        if (!info.isSingleChoose) {//非单选样式UI
            // No branch puts the initParams widths back, so the narrower limits stay for later
            // bindings of this bar.
            if (tv_location_name.getMaxWidth() != chooseLocMax) {
                tv_location_name.setMaxWidth(chooseLocMax);

            }
            if (tv_name.getMaxWidth() != chooseNameMax) {
                tv_name.setMaxWidth(chooseNameMax);
            }
        }
        //电话
        mPhone = info.getContactTel();
        //客户名称
        mName = info.getName();
        //客户位置
        latitude = info.getAddrLat();
        longitude = info.getAddrLng();

        //客户与自己的距离
        tv_location_distance.setText(LocationHelper.changeDistance(info.getDistance()) + "|");
        //客户地址
        if (TextUtils.isEmpty(info.getAddress())) {
            // An empty address shows a placeholder instead of a blank field.
            tv_location_name.setText("无");
        } else {
            tv_location_name.setText(StringUtils.getShortAddress(info.getAddress()));
        }
        //客户名称
        tv_name.setText(info.getName());
    }

    public void bindInfo(TaskDetailsBean info) {
        //电话
        mPhone = info.getContactTel();
        //客户位置
        latitude = info.getAddrLat();
        // TaskDetailsBean coordinates are primitive doubles that get autoboxed, so they are never
        // null here. An unset 0 still disables the map tap.
        longitude = info.getAddrLng();
        //客户名称
        mName = info.getConsumerName();

        //客户与自己的距离
        tv_location_distance.setText(LocationHelper.changeDistance(info.distance) + "|");
        //客户地址
        if (TextUtils.isEmpty(info.getAddress())) {
            tv_location_name.setText("无");
        } else {
            tv_location_name.setText(StringUtils.getShortAddress(info.getAddress()));
        }
        //客户名称
        tv_name.setText(info.getConsumerName());
        //任务客户仅提供展示
        if (info.style == 2) {
            // INVISIBLE keeps each icon's space, so the layout does not shift between row styles.
            iv_phone.setVisibility(View.INVISIBLE);
            iv_phone.setEnabled(false);
            iv_location.setVisibility(View.INVISIBLE);
            iv_location.setEnabled(false);
            //隐藏
            tv_location_distance.setVisibility(GONE);
        } else {
            iv_phone.setVisibility(View.VISIBLE);
            iv_location.setVisibility(View.VISIBLE);
            //展示
            tv_location_distance.setVisibility(VISIBLE);
        }
    }


}
