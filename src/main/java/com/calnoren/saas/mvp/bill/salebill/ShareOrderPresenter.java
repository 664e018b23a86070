/*
 * Turns a sale bill into something to share through WXShareManager and keeps a per-day choice of
 * whether sharing is wanted. shouldCheck and saveCheckState read and write a dated flag in local
 * storage and set hasShareChecked, which checkNeedShare then reads to decide between loadShareInfo
 * and the view's noNeedShare. loadShareInfo requests share info for the bill and does the bitmap
 * work through TaskExecutor.ioMThread. A storeType of 0 produces a mini-program card with a 300 by
 * 240 thumbnail; any other storeType produces a long picture built from a background asset, a
 * measured goods-list view, an optional promotion image and a QR code. The view is needed
 * throughout: it supplies the bill and its details, gets the callbacks and, for the goods list,
 * must also be an Activity.
 */
package com.calnoren.saas.mvp.bill.salebill;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.domain.BasePresenter;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.bean.BitmapDrawEntity;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.common.utils.BitmapUtils;
import com.calnoren.common.utils.DrawBitmapHelper;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.common.wxshare.WXShareManager;
import com.calnoren.common.wxshare.entity.MiniProEntity;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.QRCodeUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.mvp.bill.salebill.model.ShareInfo;
import com.calnoren.saas.mvp.bill.salebill.model.ShareInfoModel;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShareOrderPresenter extends BasePresenter<ShareInfoModel> {
    /**
     * Asset file names read through getAssetManger: the long-picture background and the thumbnail
     * used when no goods picture can be loaded.
     */
    private final String NAME_SHARE_LONG_PIC = "share_pic_bg.png";
    private final String NAME_DEFAULT_ACTIVE_PIC = "default_active_pic.png";
    private final String OFFICIAL_WEB_SITE = "www.order-share.example";

    /**
     * Local storage key for the day's choice, stored as the yyyyMMdd date,
     * DATE_CHECK_STATE_DIVISION, then STATE_CHECKED or STATE_UNCHECKED.
     */
    private static final String HAS_TODAY_CHECKED = "tag_share_date_check";
    private static final String STATE_CHECKED = "1";
    private static final String STATE_UNCHECKED = "0";
    private static final String DATE_CHECK_STATE_DIVISION = ",";
    /**
     * Starts false, so checkNeedShare reports noNeedShare until shouldCheck or saveCheckState has
     * set it.
     */
    private boolean hasShareChecked = false;

    /**
     * Set only by attachView; every callback and getGoodsLayoutView dereference it, so attachView
     * must run before any share call.
     */
    SaleBillContract.IShareView mView;
    private AssetManager mAssetManger;

    public ShareOrderPresenter() {
    }

    public void attachView(SaleBillContract.IShareView view) {
        mView = view;
    }


    /**
     * Supplies ShareInfoModel as the model class for BasePresenter, whose mModel field
     * loadShareInfo uses to request share info.
     */
    @Override
    protected Class<ShareInfoModel> getModelClass() {
        return ShareInfoModel.class;
    }

    /**
     * Uses the cached flag rather than reading storage again, so call shouldCheck or
     * saveCheckState first on each screen or the answer is always noNeedShare.
     */
    public void checkNeedShare(long billId, String customerId) {
        if (hasShareChecked) {
            loadShareInfo(billId, customerId);
        } else {
            mView.noNeedShare();
        }
    }

    /**
     * Sends only billId to the server; customerId is used locally for the mini-program path and
     * the event log parameter.
     */
    public void loadShareInfo(long billId, String customerId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("billId", String.valueOf(billId));
        // A null ShareInfo is treated like a failed request and goes straight to
        // onGetShareInfoError without starting any bitmap work.
        mModel.requestShareInfo(params, new IHttpListenerAdapter<ShareInfo>() {
            @Override
            public void onResponseSuccess(ShareInfo shareInfo) {
                if (shareInfo != null) {
                    // Downloading, decoding and drawing bitmaps run inside TaskExecutor.ioMThread;
                    // the actual share and onShared are posted back through
                    // TaskExecutor.mainThread.
                    TaskExecutor.ioMThread(new Runnable() {
                        @Override
                        public void run() {
                            // A storeType of 0 takes the mini-program card branch; every other
                            // value, including negatives, takes the long-picture branch below.
                            if (shareInfo.storeType == 0) {//普通门店
                                //build mini program view
                                Bitmap thumpBitmap;
                                // With no promotion title the thumbnail comes from the goods
                                // picture URL, falling back to the default asset when the URL is
                                // empty or the download yields null; with a title it is the drawn
                                // promotion image scaled the same way.
                                if (StringUtils.isEmpty(shareInfo.promotionTitle)) {
                                    //no active
                                    if (StringUtils.isNotEmpty(shareInfo.goodsPicUrl)) {
                                        Bitmap downloadBitmap = downloadBitmap(shareInfo.goodsPicUrl);
                                        if (downloadBitmap != null) {

                                            // Both thumbnail sources end up scaled with the same
                                            // 300 and 240 arguments, so the card's thumbnail has
                                            // one size whichever source wins.
                                            thumpBitmap = BitmapUtils.scaleBitmap(downloadBitmap, 300, 240, true);
                                        } else {
                                            thumpBitmap = BitmapUtils.createBitmapFromAsset(getAssetManger(), NAME_DEFAULT_ACTIVE_PIC);
                                        }
                                    } else {
                                        thumpBitmap = BitmapUtils.createBitmapFromAsset(getAssetManger(), NAME_DEFAULT_ACTIVE_PIC);
                                    }
                                } else {
                                    //has active
                                    thumpBitmap = getScaleActivePic(drawActivePic(shareInfo.promotionType, shareInfo.promotionTitle));
                                }
                                // Null here means even the fallback asset or promotion drawing
                                // failed; the user sees the failure toast and the view gets
                                // onGetShareInfoError.
                                if (thumpBitmap != null) {
                                    // The title uses the logged-in user's real name, the target is
                                    // the mxAppId from the server, and the type switches on
                                    // Constant.isDeveloperMode.
                                    final MiniProEntity miniProEntity = new MiniProEntity.Build()
                                            .title(MainApplication.getContext().getString(R.string.title_share_mini_program, AppCache.getInstance().getUser().getRealname()))
                                            .userName(shareInfo.mxAppId)
                                            .path(buildMiniProgramPath(customerId, billId, mView.getSaleBill().getBillNo()))
                                            .thumb(thumpBitmap)
                                            .miniProgramType(Constant.isDeveloperMode() ? 2 : 0)
                                            .webPageUrl(OFFICIAL_WEB_SITE)
                                            .builder();
                                    Log.i("share mini programe info is-> " + miniProEntity.toString());
                                    // Sharing, the event log entry keyed consumerid and onShared
                                    // happen together here, so onShared is reported only once a
                                    // bitmap exists and the share call has been made.
                                    TaskExecutor.mainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            WXShareManager.getInstance().shareMiniProgram(MainApplication.getContext(), miniProEntity);
                                            //add event log
                                            Map<String, String> eventParams = new HashMap<String, String>();
                                            eventParams.put("consumerid", customerId);
                                            EventLogUtils.addNormalEventValue(MainApplication.getContext().getString(R.string.point_sale_bill_share_miniprogram), eventParams);
                                            mView.onShared();
                                        }
                                    });

                                } else {
                                    ToastUtils.showShort(R.string.tip_share_failed);
                                    Log.e("store type common: create share bitmap error");
                                    mView.onGetShareInfoError();
                                }
                            } else {
                                //build long pic
                                Bitmap codeBitmap = drawQrCodeBitmapWithBg(shareInfo.singleCodeUrl);//得到二维码
                                // Each failure step in this branch logs its own message but
                                // reports the same onGetShareInfoError to the view.
                                if (codeBitmap != null) {
                                    // The background is decoded from assets on every share and is
                                    // not cached like the AssetManager.
                                    Bitmap longPicBg = getLongPicBg();
                                    if (longPicBg != null) {
                                        Bitmap sharedBitmap;
                                        // No promotion title means the goods list is drawn alone
                                        // with up to four items; a title adds the promotion image
                                        // on top and limits the list to one item.
                                        if (StringUtils.isEmpty(shareInfo.promotionTitle)) {
                                            //没有活动
                                            View view = getGoodsLayoutView(false, shareInfo.phone);
                                            if (view != null) {
                                                // getGoodsLayoutView has already measured and laid
                                                // the view out, so its measured size is exactly the
                                                // 598 wide, item-dependent height it computed.
                                                Bitmap goodsBitmap = DrawBitmapHelper.buildBitmapByView(view, view.getMeasuredWidth(), view.getMeasuredHeight());
                                                sharedBitmap = drawLongPicWithoutActive(longPicBg, goodsBitmap, codeBitmap);//得到长图
                                            } else {
                                                // A null view means the Activity is gone or
                                                // finishing; the bitmaps already built are recycled
                                                // since nothing else holds them.
                                                codeBitmap.recycle();
                                                longPicBg.recycle();
                                                mView.onGetShareInfoError();
                                                return;
                                            }
                                        } else {
                                            //有活动
                                            Bitmap activeBitmap = drawActivePic(shareInfo.promotionType, shareInfo.promotionTitle);
                                            View view = getGoodsLayoutView(true, shareInfo.phone);
                                            if (view != null) {
                                                Bitmap goodsBitmap = DrawBitmapHelper.buildBitmapByView(view, view.getMeasuredWidth(), view.getMeasuredHeight());
                                                sharedBitmap = drawLongPicWithActive(longPicBg, activeBitmap, goodsBitmap, codeBitmap);//得到长图
                                            } else {
                                                // Same cleanup as the no-promotion case, plus the
                                                // promotion bitmap that was drawn before the view
                                                // was checked.
                                                activeBitmap.recycle();
                                                codeBitmap.recycle();
                                                longPicBg.recycle();
                                                mView.onGetShareInfoError();
                                                return;
                                            }
                                        }

                                        // A null composite counts as a drawing failure and is
                                        // reported like a missing thumbnail in the other branch.
                                        if (sharedBitmap != null) {
                                            //share
                                            final Bitmap shareBitmap = sharedBitmap;
                                            // Only the final bitmap crosses to the main thread,
                                            // held in a final local so the anonymous Runnable can
                                            // capture it.
                                            TaskExecutor.mainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WXShareManager.getInstance().sharePic(MainApplication.getContext(), shareBitmap, 0);
                                                    //add event log
                                                    Map<String, String> eventParams = new HashMap<String, String>();
                                                    eventParams.put("consumerid", customerId);
                                                    EventLogUtils.addNormalEventValue(MainApplication.getContext().getString(R.string.point_sale_bill_share_pic), eventParams);
                                                    mView.onShared();
                                                }
                                            });
                                        } else {
                                            ToastUtils.showShort(R.string.tip_share_failed);
                                            Log.e("store type special: create share bitmap error");
                                            mView.onGetShareInfoError();
                                        }
                                    } else {
                                        Log.e("get long pic error");
                                        mView.onGetShareInfoError();
                                    }
                                } else {
                                    Log.e("download QRCode error");
                                    mView.onGetShareInfoError();
                                }
                            }

                        }
                    });

                } else {
                    // Server replied successfully but without a body to share.
                    mView.onGetShareInfoError();
                }
            }

            // Every failure callback below ends in onGetShareInfoError, so the view can treat that
            // one callback as the end of a failed attempt.
            @Override
            public void onNetworkUnavailable() {
                ToastUtils.showShort(R.string.tip_share_failed);
                mView.onGetShareInfoError();
            }

            // Shows loading and signals the start before the request is sent; onPostExecute hides
            // the loading again.
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                mView.showLoading();
                mView.onStartGetShareInfo();
            }

            @Override
            public void onResponseError(String errorMsg, String errorCode) {
                super.onResponseError(errorMsg, errorCode);
                ToastUtils.showShort(R.string.tip_share_failed);
                mView.onGetShareInfoError();
            }

            @Override
            public void onNetworkError(String errorMsg) {
                ToastUtils.showShort(R.string.tip_share_failed);
                mView.onGetShareInfoError();
            }

            @Override
            public void onPostExecute() {
                mView.hideLoading();
            }
        });
    }

    /**
     * Reads the stored day flag and also caches the answer in hasShareChecked. Example: stored
     * today's date with ",0" returns false; stored with ",1", an earlier date, nothing stored, or
     * a value that does not split into exactly two parts all return true.
     */
    public boolean shouldCheck() {
        String localShareCheckState = Utils.getLocal(HAS_TODAY_CHECKED);
        if (StringUtils.isEmpty(localShareCheckState)) {
            hasShareChecked = true;
            return true;
        } else {
            String[] split = localShareCheckState.split(DATE_CHECK_STATE_DIVISION);
            // A value like a bare date with no comma splits into one part and is treated as unset,
            // defaulting to share.
            if (split.length != 2) {
                //数据错误 回到默认状态
                hasShareChecked = true;
                return true;

            } else {
                // Compares against today's date in the same yyyyMMdd pattern saveCheckState
                // writes, so a choice only holds for the day it was made.
                String currentDateStr = DateUtils.parseDate(new Date(), "yyyyMMdd");
                if (currentDateStr.equals(split[0])) {
                    // Any second part other than STATE_CHECKED, not only STATE_UNCHECKED, counts
                    // as a refusal for today.
                    if (STATE_CHECKED.equals(split[1])) {
                        //本日选择分享
                        hasShareChecked = true;
                        return true;
                    } else {
                        //本日选择拒绝
                        hasShareChecked = false;
                        return false;
                    }
                } else {
                    //重置为默认 即选择分享
                    hasShareChecked = true;
                    return true;
                }
            }
        }
    }

    /**
     * 保存分享状态
     *
     * @param checked 是否选择分享
     */
    public void saveCheckState(boolean checked) {
        //yyyyMMdd,0/1
        hasShareChecked = checked;
        // Updates the cached flag at once and stores it under today's date, so a later shouldCheck
        // on the same day returns the same choice and a new day resets to sharing.
        String currentDate = DateUtils.parseDate(new Date(), "yyyyMMdd");
        StringBuilder builder = new StringBuilder();
        builder.append(currentDate)
                .append(DATE_CHECK_STATE_DIVISION)
                .append(checked ? STATE_CHECKED : STATE_UNCHECKED);
        Utils.putLocal(HAS_TODAY_CHECKED, builder.toString());
    }


    /**
     * 获取商品清单view
     *
     * @param hasActive 是否有活动
     * @param phoneNum  标题中的电话号码
     * @return 已测量布局的view，页面不可用时为null
     */
    private View getGoodsLayoutView(boolean hasActive, String phoneNum) {
        View rootView = null;
        // The view must be an Activity that is not finishing, because it is used for inflating and
        // for string lookups; otherwise null is returned and callers abort the long picture.
        if (!(mView instanceof Activity) || ((Activity) mView).isFinishing()) {
            return null;
        }
        // Inflated without a parent, so nothing lays it out; it is measured and laid out by hand
        // at the end of this method before being drawn to a bitmap.
        rootView = LayoutInflater.from(((Activity) mView)).inflate(R.layout.share_goods_info_card, null);
        View topDrawLine = rootView.findViewById(R.id.top_dash_view);
        View secondDrawLine = rootView.findViewById(R.id.second_dash_view);
        View thirdDrawLine = rootView.findViewById(R.id.third_dash_line);
        ImageView bottomImg = rootView.findViewById(R.id.bottom_img);

        // With a promotion only the top dashed line shows; without one the second and third lines
        // and the bottom image show instead.
        if (hasActive) {
            //top view
            topDrawLine.setVisibility(View.VISIBLE);
            //bottom view
            secondDrawLine.setVisibility(View.GONE);
            thirdDrawLine.setVisibility(View.GONE);
            bottomImg.setVisibility(View.GONE);
        } else {
            //默认第二条虚线
            topDrawLine.setVisibility(View.GONE);
            //bottom view
            secondDrawLine.setVisibility(View.VISIBLE);
            thirdDrawLine.setVisibility(View.VISIBLE);

            bottomImg.setVisibility(View.VISIBLE);
        }
        //title
        TextView shareTitleTv = ((TextView) rootView.findViewById(R.id.share_card_title_tv));
        // The card title is a string resource filled with the phone number from the share info.
        shareTitleTv.setText(((Activity) mView).getString(R.string.share_card_title_place_holder, phoneNum));
        //get goods

        SaleBill saleBill = mView.getSaleBill();
        List<SaleBillDetail> saleBillDetials = mView.getSaleBillDetials();
        LinearLayout goodsLayout = (LinearLayout) rootView.findViewById(R.id.goods_items_layout);
        goodsLayout.removeAllViews();

        int showGoodsCount = 0;
        // Items and totals are filled only when both the bill and a non-empty detail list exist;
        // otherwise showGoodsCount stays 0 and the card keeps its base height with no items.
        if (saleBill != null && saleBillDetials != null && saleBillDetials.size() > 0) {
            // With a promotion only the first detail is drawn, because the promotion image takes
            // the space above the list.
            if (hasActive) {
                //限制最多显示一条商品
                if (saleBillDetials != null && saleBillDetials.size() > 0) {
                    showGoodsCount = 1;
                    SaleBillDetail saleBillDetail = saleBillDetials.get(0);

                    View view = LayoutInflater.from(((Activity) mView)).inflate(R.layout.share_goods_item, null);
                    TextView goodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
                    TextView goodsPrice = (TextView) view.findViewById(R.id.goods_price_tv);
                    TextView sumPrice = (TextView) view.findViewById(R.id.goods_count_sum_price_tv);
                    goodsNameTv.setText(saleBillDetail.getGoodsName());
                    goodsPrice.setText(((Activity) mView).getString(R.string.place_holder_for_amount_unit, NumberUtils.formatMin2WithSeparator(saleBillDetail.getRealPrice())));
                    sumPrice.setText(((Activity) mView).getString(R.string.place_holder_for_count_and_price, NumberUtils.formatMin2WithSeparator(saleBillDetail.getQuantity()), NumberUtils.formatMin2WithSeparator(saleBillDetail.getRealPrice() * saleBillDetail.getQuantity())));
                    goodsLayout.addView(view);
                }
            } else {
                if (saleBillDetials != null && saleBillDetials.size() > 0) {
                    // Caps the list at four items; a bill with six details still shows the first
                    // four.
                    int goodsSize = saleBillDetials.size();
                    //限制最多显示4条商品
                    if (goodsSize >= 4) {
                        goodsSize = 4;
                    } else {
                        goodsSize = saleBillDetials.size();
                    }
                    showGoodsCount = goodsSize;

                    // The 12 pixel top margin is applied to every item but the first, matching the
                    // 12 pixel gaps counted in the height formula below.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.topMargin = 12;

                    for (int i = 0; i < goodsSize; i++) {
                        SaleBillDetail saleBillDetail = saleBillDetials.get(i);
                        View view = LayoutInflater.from(((Activity) mView)).inflate(R.layout.share_goods_item, null);
                        TextView goodsNameTv = (TextView) view.findViewById(R.id.goods_name_tv);
                        TextView goodsPrice = (TextView) view.findViewById(R.id.goods_price_tv);
                        TextView sumPrice = (TextView) view.findViewById(R.id.goods_count_sum_price_tv);
                        goodsNameTv.setText(saleBillDetail.getGoodsName());
                        goodsPrice.setText(((Activity) mView).getString(R.string.place_holder_for_amount_unit, NumberUtils.formatMin2WithSeparator(saleBillDetail.getRealPrice())));
                        sumPrice.setText(((Activity) mView).getString(R.string.place_holder_for_count_and_price, NumberUtils.formatMin2WithSeparator(saleBillDetail.getQuantity()), NumberUtils.formatMin2WithSeparator(saleBillDetail.getRealPrice() * saleBillDetail.getQuantity())));
                        // The first item is added without the margin so the list starts flush with
                        // its container.
                        if (i == 0) {
                            goodsLayout.addView(view);
                        } else {
                            goodsLayout.addView(view, lp);
                        }
                    }
                }
            }

            // Totals come from the bill, not from the shown items, so a bill with more than four
            // details still shows its full amounts.
            TextView totalAmonutTv = (TextView) rootView.findViewById(R.id.sum_amount_tv);
            TextView discountTv = (TextView) rootView.findViewById(R.id.discount_tv);
            TextView toPayTv = (TextView) rootView.findViewById(R.id.to_pay_tv);
            totalAmonutTv.setText(((Activity) mView).getString(R.string.place_holder_for_amount_unit, NumberUtils.formatMin2WithSeparator(saleBill.getTotalAmount())));
            discountTv.setText(((Activity) mView).getString(R.string.place_holder_for_amount_unit, NumberUtils.formatMin2WithSeparator(saleBill.getDiscountAmount())));
            toPayTv.setText(((Activity) mView).getString(R.string.place_holder_for_amount_unit, NumberUtils.formatMin2WithSeparator(saleBill.getLeftAmount())));
        }

        // Fixed card sizes in pixels: 598 wide, with a base height of 314 with a promotion or 558
        // without.
        int height;
        int width = 598;
        if (hasActive) {
            height = 314;
        } else {
            height = 558;
        }
        //每条商品高72，商品之间间隔12
        if (showGoodsCount > 0) {
            // Each item adds 72 plus a 12 gap between items. Example: three items without a
            // promotion gives 558 + 216 + 24 = 798; one item with a promotion gives 314 + 72 =
            // 386.
            height += 72 * showGoodsCount + 12 * (showGoodsCount - 1);
        }
        // EXACTLY specs force the view to the computed size, so buildBitmapByView can use
        // getMeasuredWidth and getMeasuredHeight directly.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rootView.layout(0, 0, width, height);
        return rootView;
    }


    /**
     * 绘制长图（没有活动）
     *
     * @param longPicBg       长图背景
     * @param goodsBitmap     商品清单
     * @param qrCodeBitmapBmg 二维码背景框
     * @return 长图bitmap
     */
    private Bitmap drawLongPicWithoutActive(Bitmap longPicBg, Bitmap goodsBitmap, Bitmap qrCodeBitmapBmg) {
        //先画带圆角背景的清单
        Bitmap bgBitmap = DrawBitmapHelper.buildRoundRectBitmap(goodsBitmap.getWidth() + 60, goodsBitmap.getHeight() + 60, Color.WHITE, 28);
        // The white rounded card is 60 larger than the goods bitmap in each direction; for a 598
        // by 798 list that is 658 by 858, with the list drawn onto it using the 28 and 34
        // arguments.
        Bitmap goodsBMarginBitmap = DrawBitmapHelper.drawBitmapOnBitmap(bgBitmap, goodsBitmap, 28, 34, true, true);

        //根据尺寸换算
        BitmapDrawEntity longBgEntity = new BitmapDrawEntity(longPicBg, 0, 0);

        //（48,102）
        BitmapDrawEntity goodsDraw = new BitmapDrawEntity(goodsBMarginBitmap, 48, 102);
        //(308,1080)
        BitmapDrawEntity codeDraw = new BitmapDrawEntity(qrCodeBitmapBmg, 308, 1080);
        // The canvas takes the background's own size, so every fixed coordinate here assumes that
        // asset's dimensions; the background goes first so the card and QR code draw over it.
        Bitmap longPic = DrawBitmapHelper.drawMulitBitmaps(longPicBg.getWidth(), longPicBg.getHeight(), longBgEntity, goodsDraw, codeDraw);
        //绘制文字
        return DrawBitmapHelper.drawTextOnBitmap(longPic, "长按关注公众号，查看您的详细订单", Color.WHITE, 28, 168, 1222, true);
    }


    /**
     * 获取带活动的长图
     *
     * @param longPicBg       长图背景
     * @param activeBitmap    活动图
     * @param goodsBitmap     商品清单
     * @param qrCodeBitmapBmg 二维码背景框
     * @return 长图bitmap
     */
    private Bitmap drawLongPicWithActive(Bitmap longPicBg, Bitmap activeBitmap, Bitmap goodsBitmap, Bitmap qrCodeBitmapBmg) {
        // With a promotion the card has a fixed 650 by 942 size; the promotion image goes at
        // (26,28) and the goods list at (26,528), and a one-item list of height 386 ends at 914,
        // inside the card.
        Bitmap totalBitmap = DrawBitmapHelper.buildRoundRectBitmap(650, 942, Color.WHITE, 28);
        BitmapDrawEntity totalEntity = new BitmapDrawEntity(totalBitmap, 0, 0);

        BitmapDrawEntity activeEntity = new BitmapDrawEntity(activeBitmap, 26, 28);
        BitmapDrawEntity goodsEntity = new BitmapDrawEntity(goodsBitmap, 26, 528);

        // Builds the combined card first so it can be placed on the long background as one bitmap.
        Bitmap goodsActiveBitmap = DrawBitmapHelper.drawMulitBitmaps(totalBitmap.getWidth(), totalBitmap.getHeight(), totalEntity, activeEntity, goodsEntity);


        BitmapDrawEntity longPicBgEntity = new BitmapDrawEntity(longPicBg, 0, 0);
        // The combined card sits at (50,98), slightly offset from the (48,102) used without a
        // promotion, while the QR code position and the caption stay the same in both layouts.
        BitmapDrawEntity goodsAndActiveEntity = new BitmapDrawEntity(goodsActiveBitmap, 50, 98);
        BitmapDrawEntity qrCodeEntity = new BitmapDrawEntity(qrCodeBitmapBmg, 308, 1080);
        Bitmap shareBitmap = DrawBitmapHelper.drawMulitBitmaps(longPicBg.getWidth(), longPicBg.getHeight(), longPicBgEntity, goodsAndActiveEntity, qrCodeEntity);


        // Draws the same fixed white caption at (168,1222) with size 28 as the layout without a
        // promotion.
        return DrawBitmapHelper.drawTextOnBitmap(shareBitmap, "长按关注公众号，查看您的详细订单", Color.WHITE, 28, 168, 1222, true);
    }

    /**
     * 绘制活动小图
     *
     * @param activeType 活动类型
     * @param activeStr  活动文字
     * @return 活动图
     */
    private Bitmap drawActivePic(int activeType, String activeStr) {
        // The promotion type only picks the background asset through getActiveBgById; the title
        // text is drawn over it in white at size 36 using the 320 and 320 arguments.
        Bitmap activeBitmap = BitmapUtils.createBitmapFromAsset(getAssetManger(), getActiveBgById(activeType));
        Bitmap result = DrawBitmapHelper.drawTextOnBitmapWithTextCenter(activeBitmap, activeStr, Color.WHITE, 36, 320, 320, true);
        return result;
    }


    /**
     * 缩放小图展示
     *
     * @param activeBitmap 活动图
     * @return 缩放后的图
     */
    private Bitmap getScaleActivePic(Bitmap activeBitmap) {
        // Gives the promotion thumbnail the same 300 and 240 scaling as a downloaded goods
        // picture.
        return BitmapUtils.scaleBitmap(activeBitmap, 300, 240, true);
    }

    /**
     * Decoded fresh from assets on each call; callers recycle it on failure, so it must not be
     * shared between shares.
     */
    private Bitmap getLongPicBg() {
        return BitmapUtils.createBitmapFromAsset(getAssetManger(), NAME_SHARE_LONG_PIC);
    }

    /**
     * Builds a 130 by 130 white rounded square with corner radius 7.5, generates a 120 by 120 QR
     * code for the URL, scales it with a size argument of 110 and draws it centred on the square.
     */
    public Bitmap drawQrCodeBitmapWithBg(String url) {
        //先画二维码背景
        Bitmap qrCodeBitmapBg = DrawBitmapHelper.buildRoundRectBitmap(130, 130, Color.WHITE, 7.5f);
        Bitmap codeBitmap = QRCodeUtil.generateBitmap(url, 120, 120);
        //再画二维码
        Bitmap scaledQrCodeBitmap = BitmapUtils.scaleBitmap(codeBitmap, 110, true);
        Bitmap bgBitmap = DrawBitmapHelper.drawBitmapOnBitmapCenter(qrCodeBitmapBg, scaledQrCodeBitmap, true, true);
        return bgBitmap;
    }


    /**
     * Returns null when HttpUtils yields no stream, when BitmapFactory cannot decode the data, or
     * when any exception is thrown, which is only logged; callers then fall back to the default
     * asset.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            InputStream inputStream = HttpUtils.getImageStream(url);
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            Log.e("get image from net error: " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Fetches the AssetManager from the application context on first use and reuses it, so it does
     * not depend on the view being an Activity.
     */
    private AssetManager getAssetManger() {
        if (mAssetManger == null) {
            mAssetManger = MainApplication.getContext().getAssets();
        }
        return mAssetManger;
    }

    /**
     * Builds the mini-program path from the current user's cid and id plus the customer, bill id
     * and bill number.
     */
    private String buildMiniProgramPath(String consumerId, long billId, String billNo) {
        // The %d slots take cid and billId, so getCid must return an integral type or
        // String.format throws; the %s slots take any value and would print null as text.
        String pathTemp = "pages/receiptDetail/receiptDetail?cid=%d&consumerId=%s&billId=%d&billNo=%s&uid=%s";
        return String.format(pathTemp, AppCache.getInstance().getUser().getCid(), consumerId, billId, billNo, AppCache.getInstance().getUser().getId());
    }

    /**
     * Maps a promotion type to its background asset name; 2, 3 and 4 have their own files.
     */
    private String getActiveBgById(int activeType) {
        switch (activeType) {
            case 2:
                return "active_2.png";
            case 3:
                return "active_3.png";
            case 4:
                return "active_4.png";

            // Type 1 and any unlisted value, such as 0 or 7, fall back to the active_1.png
            // background.
            default:
                //1
                return "active_1.png";
        }
    }
}
