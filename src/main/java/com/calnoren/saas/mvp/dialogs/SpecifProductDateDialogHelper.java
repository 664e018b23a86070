/*
 * Sets up the specify-production-date row inside an item view. The bill type and warehouse config
 * decide whether the row is shown, and the given option and date fill its text. It also hooks up
 * the clear control and the date picker dialog. The current choice lives in three tags on the date
 * TextView (option, date value and adjust flag). Each branch keeps these tags in step with the
 * shown text, and the picker is seeded from them. Clearing and confirming report to the caller's
 * callback with TYPE_CLEAR or TYPE_CONFIRM. The picker's stock button instead loads the goods
 * stock for the warehouse and opens a stock screen with it.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.addgoods.AddGoodsModeImpl;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.SpecifyProductDateStockActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpecifProductDateDialogHelper {

    /**
     * Holds the picker dialog while it is open, or null otherwise. It blocks a second picker from
     * opening and is reset when the dialog's listener gets a null view.
     */
    private AddGoodsSpecifyProductDateDialog specifProductDateDialog;
    /**
     * Codes passed first to the caller's callback to tell a clear apart from a confirmed choice.
     */
    public static final int TYPE_CLEAR = 1;
    public static final int TYPE_CONFIRM = 2;

    /**
     * 选择指定批号弹框
     */
    public void createSpecifProductDateDailog(int billTypeId, String warehouseId, BaseActivity baseActivity,
                                              String specifyDateOpt, String specifyDateValue, Integer acceptAdjust,
                                              Long viewStockGoodsId, View dialogItemView, OnIViewClickCallBackListener callBackListener) {
        // Without a callback or a goods id nothing is set up, so the row keeps whatever state and
        // listeners it already had.
        if (callBackListener == null || viewStockGoodsId == null) {
            return;
        }
        // warehouseId must parse as a long, because Long.valueOf throws NumberFormatException
        // otherwise.
        boolean showSpecifProductDateDialog = SaleBillService.getInstance().isShowSpecifyDateConfig(billTypeId, Long.valueOf(warehouseId));
        View iv_clear = dialogItemView.findViewById(R.id.iv_clear);
        View layout_specifydate_clear = dialogItemView.findViewById(R.id.layout_specifydate_clear);

        View layoutSpecifyProductDate = dialogItemView.findViewById(R.id.layout_specify_productdate);
        View layoutSpecifyDate = dialogItemView.findViewById(R.id.layout_specifydate);
        TextView tv_specify_date = (TextView) dialogItemView.findViewById(R.id.tv_specify_date);
        if (showSpecifProductDateDialog) {
            layoutSpecifyProductDate.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(specifyDateOpt)) {
                // An option equal to this string resource carries no date, so the date tag is
                // nulled and the clear controls are left as they are.
                if (specifyDateOpt.equals(baseActivity.getString(R.string.msg_specify_productdate_3))) {
                    tv_specify_date.setText(specifyDateOpt);
                    tv_specify_date.setTag(R.id.TAG_specifyDateOpt, specifyDateOpt);
                    tv_specify_date.setTag(R.id.TAG_specifyDateValue, null);
                    tv_specify_date.setTag(R.id.TAG_acceptAdjust, acceptAdjust);
                } else {
                    // specifyDateValue is read as year, month and day packed as 4 digits, 2 digits
                    // and the rest. An eight-digit value shows as the option, the first four
                    // digits, a slash, the next two, a slash and the last two. The value must be
                    // non-null and at least six characters long.
                    String year = specifyDateValue.substring(0, 4);
                    String month = specifyDateValue.substring(4, 6);
                    String day = specifyDateValue.substring(6);
                    tv_specify_date.setText(specifyDateOpt + year + "/" + month + "/" + day);
                    tv_specify_date.setTag(R.id.TAG_specifyDateOpt, specifyDateOpt);
                    tv_specify_date.setTag(R.id.TAG_specifyDateValue, year + month + day);
                    tv_specify_date.setTag(R.id.TAG_acceptAdjust, acceptAdjust);
                    iv_clear.setVisibility(View.VISIBLE);
                    layout_specifydate_clear.setVisibility(View.VISIBLE);
                }
            } else {
                // With no option the row shows the default prompt, all three tags are cleared and
                // the clear controls are hidden.
                tv_specify_date.setText(R.string.msg_specify_productdate_0);
                tv_specify_date.setTag(R.id.TAG_specifyDateOpt, null);
                tv_specify_date.setTag(R.id.TAG_specifyDateValue, null);
                tv_specify_date.setTag(R.id.TAG_acceptAdjust, null);
                iv_clear.setVisibility(View.GONE);
                layout_specifydate_clear.setVisibility(View.GONE);
            }
        } else {
            layoutSpecifyProductDate.setVisibility(View.GONE);
        }


        layout_specifydate_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the same tags the picker reads when it next opens, so after a clear it
                // starts with the option text "null", no date and an adjust value of -1.
                tv_specify_date.setTag(R.id.TAG_specifyDateOpt, null);
                tv_specify_date.setTag(R.id.TAG_specifyDateValue, null);
                tv_specify_date.setTag(R.id.TAG_acceptAdjust, null);
                callBackListener.onIViewClick(TYPE_CLEAR);
                tv_specify_date.setText(R.string.msg_specify_productdate_0);
                iv_clear.setVisibility(View.GONE);
                layout_specifydate_clear.setVisibility(View.GONE);
            }
        });
        layoutSpecifyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while a picker is open does nothing.
                if (specifProductDateDialog != null) {
                    return;
                }
                specifProductDateDialog = new AddGoodsSpecifyProductDateDialog();
                Bundle bundle = new Bundle();
                // String.valueOf turns a missing option tag into the text "null", not into a null
                // string.
                bundle.putString("specifyDateOpt", String.valueOf(tv_specify_date.getTag(R.id.TAG_specifyDateOpt)));
                bundle.putString("specifyDateValue", tv_specify_date.getTag(R.id.TAG_specifyDateValue) == null ? null : (String) tv_specify_date.getTag(R.id.TAG_specifyDateValue));
                // A missing adjust tag is sent as -1; otherwise the Integer in the tag is unboxed.
                bundle.putInt("acceptAdjust", tv_specify_date.getTag(R.id.TAG_acceptAdjust) == null ? -1 : (int) tv_specify_date.getTag(R.id.TAG_acceptAdjust));
                specifProductDateDialog.setArguments(bundle);
                FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(specifProductDateDialog, AddGoodsSpecifyProductDateDialog.class.getSimpleName());
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, but then the add is not kept across a restore.
                fragmentTransaction.commitAllowingStateLoss();
                specifProductDateDialog.setOnIViewClickListener(new OnIViewClickListener() {
                    @Override
                    public void onIViewClick(View view, Object... obj) {
                        // A call with no view marks the picker as gone, so the next tap can open a
                        // new one.
                        if (view == null) {
                            specifProductDateDialog = null;
                            return;
                        }
                        switch (view.getId()) {
                            //选择指定批号
                            case R.id.tv_confirm:
                                String specifyDateOpt = (String) obj[0];
                                Integer resultAdjust = (Integer) obj[1];
                                String resultSpecifyDate = (String) obj[2];
                                String text = null;
                                if (StringUtils.isNotEmpty(specifyDateOpt)) {
                                    // Options containing this word keep no adjust flag and no
                                    // date. Any other non-empty option must come with a date of at
                                    // least six digits, formatted the same way as the initial
                                    // fill.
                                    if (specifyDateOpt.contains("最新")) {
                                        text = specifyDateOpt;
                                        resultAdjust = null;
                                        resultSpecifyDate = null;
                                    } else {
                                        resultSpecifyDate = (String) obj[2];
                                        text = specifyDateOpt + resultSpecifyDate.substring(0, 4) + "/" + resultSpecifyDate.substring(4, 6) + "/" + resultSpecifyDate.substring(6);
                                    }
                                }
                                // If the option is empty, text stays null and the row shows no
                                // text, yet the clear controls still appear.
                                tv_specify_date.setText(text);
                                iv_clear.setVisibility(View.VISIBLE);
                                layout_specifydate_clear.setVisibility(View.VISIBLE);
                                tv_specify_date.setTag(R.id.TAG_specifyDateValue, resultSpecifyDate);
                                tv_specify_date.setTag(R.id.TAG_specifyDateOpt, specifyDateOpt);
                                tv_specify_date.setTag(R.id.TAG_acceptAdjust, resultAdjust);
                                // The caller gets the same values just stored in the tags,
                                // including the nulls set for an option containing that word.
                                callBackListener.onIViewClick(TYPE_CONFIRM,specifyDateOpt, resultAdjust, resultSpecifyDate);
                                if (specifProductDateDialog != null) {
                                    specifProductDateDialog.dismiss();
                                }
                                break;
                            //商品视图库存
                            case R.id.layout_viewstock:
                                // A TreeMap keeps the request keys in sorted order.
                                Map<String, Object> requestHashMap = new TreeMap<String, Object>();
                                requestHashMap.put("cid", AppCache.getInstance().getUser().getCid());
                                requestHashMap.put("goodsId", viewStockGoodsId);
                                requestHashMap.put("warehouseId", warehouseId);
                                baseActivity.showProgressDialog();
                                new AddGoodsModeImpl().getGoodsStocksFromWMS(requestHashMap, new OnPresenterCallBackListener() {
                                    @Override
                                    public void onStateSuccess(int responseType, Object... obj) {
                                        baseActivity.dismissProgressDialog();
                                        // A response type of 1001 carries a message in obj[0],
                                        // which is shown as a toast instead of opening the stock
                                        // screen.
                                        if (responseType == 1001) {
                                            baseActivity.showToast(obj[0].toString());
                                            return;
                                        }
                                        // Otherwise obj[0] is the stock list, passed whole to the
                                        // stock screen under its OBJECTS key. Because it is cast
                                        // to Serializable, the list must be serializable.
                                        List stockList = (List) obj[0];
                                        Intent intent = new Intent(baseActivity, SpecifyProductDateStockActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(SpecifyProductDateStockActivity.OBJECTS, (Serializable) stockList);
                                        intent.putExtras(bundle);
                                        baseActivity.startActivity(intent);
                                    }

                                    @Override
                                    public void onStateFail(int responseType, Object... obj) {
                                        // On failure the progress dialog is also closed and obj[0]
                                        // is shown as text.
                                        baseActivity.dismissProgressDialog();
                                        baseActivity.showToast(obj[0].toString());
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

    }

}
