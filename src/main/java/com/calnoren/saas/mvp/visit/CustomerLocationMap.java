/*
 * A dialog that shows the user's current position next to a chosen consumer's stored address and
 * lets the user confirm a sign-in from there. initParams reads the cached fix from the
 * LocationHelper singleton into mLat, mLng and mAddress, then works out the distance and fetches a
 * static map image for those coordinates. The refresh button re-reads the fix and repeats both
 * steps. Confirming hands the coordinates, the address label's text and mDistance to the
 * presenter, then dismisses. initDefaultData supplies the consumer and presenter, and both may be
 * null.
 */
package com.calnoren.saas.mvp.visit;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.almevio.library.app.BaseDialogFragment;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.pojo.server.Consumer;

import java.math.BigDecimal;

public class CustomerLocationMap extends BaseDialogFragment {

    /**
     * Filled from the cached address, but at sign-in it is overwritten with the label's trimmed
     * text, which the geocode callback may have replaced since.
     */
    private String mAddress;
    private double mLng;
    private double mLat;
    /**
     * Metres to the consumer: 0 when there is no consumer, -1 when the consumer has no usable
     * coordinates, otherwise the straight-line distance. This is the value confirmSignIn receives.
     */
    private double mDistance;
    private Consumer mConsumer;
    private CustomerVisitContract.PresenterInterface mPresenter;
    private TextView address_txt;
    private TextView position_distance;
    private ImageView position_img;
    private ImageView iv_view;
    private ImageView iv_location_map;
    private View tv_location_details;

    /**
     * initParams works out the distance from mConsumer, so a consumer set after the view is built
     * only counts after the next refresh.
     */
    public void initDefaultData(Consumer consumer, CustomerVisitContract.PresenterInterface presenter) {
        this.mPresenter = presenter;
        this.mConsumer = consumer;
    }

    @Override
    protected void initParams(View rootView) {
        iv_view = rootView.findViewById(R.id.iv_view);
        tv_location_details = rootView.findViewById(R.id.tv_location_details);
        iv_location_map = rootView.findViewById(R.id.iv_location_map);
        address_txt = rootView.findViewById(R.id.address_txt);
        position_distance = rootView.findViewById(R.id.position_distance);
        position_img = rootView.findViewById(R.id.position_img);

        tv_location_details.setOnClickListener(c -> MapSelfLocationActivity.open(mContext));
        // Confirm goes through signIn, and cancel dismisses without telling the presenter
        // anything.
        rootView.findViewById(R.id.ok_btn).setOnClickListener(v -> signIn());
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        // Refresh re-reads the location and redraws both the text and the map once the async fix
        // arrives, if the dialog is still shown; the loading indicator is shown only while a
        // presenter is attached.
        rootView.findViewById(R.id.refresh_layout).setOnClickListener(v -> {
            if (mPresenter != null)
                mPresenter.showLoading();
            LocationHelper.getInstance().refreshLocationASync(result -> {
                        // Loading is hidden before the isAdded check, so the indicator is cleared
                        // even when the dialog has already gone away.
                        if (mPresenter != null)
                            mPresenter.hideLoading();
                        if (!isAdded())
                            return;

                        updateLocationInfo();

                        updateSelfLocationOnMap();
                    }
            );
        });

        // The first fill uses whatever fix LocationHelper already holds and does not wait for a
        // refresh.
        updateLocationInfo();

        updateSelfLocationOnMap();
    }

    /**
     * The address comes from the label the user sees, not from the cached field. With no presenter
     * the dialog just closes and nothing is recorded.
     */
    private void signIn() {
        if (mPresenter != null) {
            mAddress = address_txt.getText().toString().trim();
            mPresenter.confirmSignIn(mLng, mLat, mAddress, mDistance);
        }
        dismissAllowingStateLoss();
    }

    /**
     * A zero latitude or longitude skips the request, so the image view keeps its placeholder or
     * its previous map.
     */
    private void updateSelfLocationOnMap() {
        if (!hasLocation())
            return;

        // These pixel sizes are sent to the static-image service so the image fits the view. For
        // example, a 1080 px wide screen at density 3 gives 1080 - 120 = 960 by 570.
        int screenWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f);
        int screenHeight = SizeUtils.dp2px(190f);
        //center 就是定位的坐标
        String imageUrl = "http://api.map.baidu.com/staticimage/v2?" +
                "ak=YOUR_BAIDU_MAP_AK" +
                "&zoom=18&center=" + mLng + "," + mLat +
                "&width=" + screenWidth + "&height=" + screenHeight + "&scale=1" +
                "&mcode=YOUR_BAIDU_MAP_MCODE";
        // NONE skips the disk cache so each refresh fetches a new map. RGB_565 stores 2 bytes per
        // pixel instead of the 4 of ARGB_8888.
        RequestOptions options = RequestOptions.centerCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.pub_imageload_bg)
                .error(R.drawable.pub_imageload_bg)
                .format(DecodeFormat.PREFER_RGB_565);

        Glide.with(this).load(imageUrl).apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .addListener(new RequestListener<Drawable>() {
                    // A failed map hides the view overlay and the details link. Returning false
                    // lets Glide still show the error drawable.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        iv_view.setVisibility(View.GONE);
                        tv_location_details.setVisibility(View.GONE);
                        return false;
                    }

                    // Returning false leaves Glide to put the drawable into iv_location_map
                    // itself. This callback only reveals the overlay and link.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        iv_view.setVisibility(View.VISIBLE);
                        tv_location_details.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(iv_location_map);
    }

    /**
     * The cached address is shown at once, and the geocode callback replaces the label's text
     * later. mAddress itself is not updated by that callback.
     */
    private void updateLocationInfo() {
        mAddress = LocationHelper.getInstance().getAddress();
        mLat = LocationHelper.getInstance().getCurLat();
        mLng = LocationHelper.getInstance().getCurLng();
        // Only the text view changes here, so mDistance and the map still follow the cached fix.
        LocationHelper.getInstance().refreshGeoAddress(address -> {
            address_txt.setText(address);
        });
        address_txt.setText(mAddress);

        updateDistance(getConsumerDistance(mLng, mLat));
    }

    /**
     * Baidu's LatLng takes latitude first, so the arguments are swapped from this method's lng,
     * lat order. The result is in metres.
     */
    private double getConsumerDistance(double addrLng, double addrLat) {
        // With no consumer the distance is 0, which updateDistance treats as in range when the
        // user has a fix.
        if (mConsumer == null)
            return 0;

        if (!isConsumerHasLocation())
            return -1;

        return DistanceUtil.getDistance(new LatLng(addrLat, addrLng), new LatLng(mConsumer.getAddrLat(), mConsumer.getAddrLng()));
    }

    /**
     * Both coordinates must be non-null and non-zero by Utils.isNotZero. A consumer at latitude 0
     * counts as having no location.
     */
    private boolean isConsumerHasLocation() {
        return mConsumer != null && mConsumer.getAddrLat() != null && Utils.isNotZero(mConsumer.getAddrLat()) &&
                mConsumer.getAddrLng() != null && Utils.isNotZero(mConsumer.getAddrLng());
    }

    /**
     * Bands: no own fix or a negative distance gives the no-location message. Up to 1500 m
     * inclusive is normal. For example, 1500.0 is normal while 1500.4 shows the error icon with
     * the distance.
     */
    private void updateDistance(final double distance) {
        mDistance = distance;
        if (!hasLocation() || distance < 0) {
            position_img.setImageResource(R.drawable.postion_error);
            position_distance.setText(R.string.error_position_no_location);
        } else {
            if (distance <= 1500) {
                position_img.setImageResource(R.drawable.position_normal);
                position_distance.setText(getString(R.string.normal_position, getDistanceStr(distance)));
            } else {
                position_img.setImageResource(R.drawable.postion_error);
                position_distance.setText(getString(R.string.error_position, getDistanceStr(distance)));
            }
        }
    }

    /**
     * Above 1000 m the value is shown in km with two decimals, rounded half up: 1234.5 gives
     * 1.2345, which gives 1.23. Exactly 1000 still goes through the metre format.
     */
    private String getDistanceStr(double distance) {
        String distanceStr;
        if (distance > 1000) {
            distanceStr = getString(R.string.text_customer_distance_km, Utils.formatDoubleWithTwo(new BigDecimal(distance / 1000.0)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        } else {
            distanceStr = getString(R.string.text_customer_distance_unit, Utils.formatDoubleNoPoint(distance));
        }
        return distanceStr;
    }

    /**
     * Either coordinate being zero by Utils.isZero counts as having no fix.
     */
    private boolean hasLocation() {
        return !Utils.isZero(mLat) && !Utils.isZero(mLng);
    }


    @Override
    protected int getDialogShowAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold every id looked up in initParams, or findViewById returns null and
        // the setOnClickListener calls throw.
        return R.layout.consumer_sign_dialog_new;
    }

}
