package com.calnoren.saas.ui;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View
        , SaleBillContract.IShareView {


	private int billType = -1;


	private List<Long> materialGoodIds = new ArrayList<>();

    interface HandlePice {
        void onHandle();
    }

    /**
     * Voice entries return the displayed date as is, or the 1970-01-01 default when it reads
     * "无生产日期". Other entries are reformatted from yyyyMMdd to yyyy-MM-dd. They are null when the
     * bill type and goods state carry no production date, or when the date is empty.
     */
    private String getGoodsProductionDate(Goods goods, boolean isFromVoice) {
        String productionDate = "1970-01-01";
        if (isFromVoice) {
            if (!"无生产日期".equals(goods.getDisPlayProductDate())) {
                productionDate = goods.getDisPlayProductDate();
            } else {
                return productionDate;
            }
        } else {
            if (SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState()) && StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                if (!goods.getDisPlayProductDate().equals("无生产日期"))
                    productionDate = Utils.parseDate(Utils.parseDateFormat(goods.getDisPlayProductDate(), "yyyyMMdd"), "yyyy-MM-dd"); //有保质期，有日期的情况下
            } else
                productionDate = null;//无保质期和无日期的情况下，productionDate为null
        }
        return productionDate;
    }

    private List<SaleBillDetail> listSaleBillDetails;

    private SaleBillAdaptor adapter;



    /**
     * Refreshes prices online for material lines only. It does nothing when no material goods ids
     * were collected.
     */
    private void doLoadMaterialGoodsPrice() {
        if(materialGoodIds!=null && !materialGoodIds.isEmpty()) {
            BillService.getInstance().getPriceForSelectedGoodsMapOnLine(getConsumerId(), materialGoodIds, getPriceType(), BillService.getInstance().getDocTypeFromBillType(billType), new CommonHandler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // 6000: price map loaded successfully
                    if (msg.what == 6000) {
                        Map<String, UnitPrice> pricesMap = (Map<String, UnitPrice>) msg.obj;
                        for (SaleBillDetail detail : listSaleBillDetails) {
                            if(!detail.isMaterial()) {
                                continue;
                            }
                            Double newPrice= null;
                            Double newGuidePrice = null;
                            Double subTotal = null;
                            // Prices are keyed by the goods id as a string, so a detail whose id
                            // is missing from the map keeps its old prices.
                            if(pricesMap.containsKey(String.valueOf(detail.getGoodsId()))) {
                                UnitPrice price = pricesMap.get(String.valueOf(detail.getGoodsId()));
                                if (price != null) {
                                    // The current unit id prefix picks the price tier: "B" base,
                                    // "P" package, "M" middle. Any other prefix leaves both prices
                                    // null, and the detail is cleared to null prices and a null
                                    // subtotal.
                                    if (detail.getCurrUnitId().startsWith("B")) {
                                        newPrice = price.getBaseGoodsPrice();
                                        newGuidePrice = price.getBaseGuidePrice();
                                    } else if (detail.getCurrUnitId().startsWith("P")){
                                        newPrice = price.getPkgGoodsPrice();
                                        newGuidePrice =  price.getPkgGuidePrice();
                                    } else if (detail.getCurrUnitId().startsWith("M")) {
                                        newPrice = price.getMidGoodsPrice();
                                        newGuidePrice =  price.getMidGuidePrice();
                                    }
                                }
                                if(newPrice!= null) {
                                    // The subtotal is the price times the quantity, for example
                                    // 2.5 times 4 gives 10.0; it stays null when no price was
                                    // found.
                                    subTotal =  Utils.multiply(newPrice, detail.getQuantity());
                                }
                                detail.setOrigPrice(newPrice);
                                detail.setRealPrice(newPrice);
                                detail.setGuidePrice(newGuidePrice);
                                detail.setPriceDiscountRate();
                                detail.setSubAmount(subTotal);
                                insertOrReplaceSaleBillDetail(detail);
                            }
                            // This refresh, the total and the bill save run once per material
                            // detail inside the loop, so every price change is saved as it goes.
                            adapter.notifyDataSetChanged();
                            countAmmount();
                            insertOrReplaceSaleBill();
                        }

                    }
                }
            });
        }
    }


    @Override
    public void onStartGetShareInfo() {
    }

    /**
     * Returns 0 when neither change happened or scrollFlag is not 1 or 2. Otherwise it picks the
     * audit (1) or resubmit (2) message for the red packet, coupon, or both.
     */
    private int getTipResId(final int scrollFlag, boolean hasOptimalGoodsChange, boolean hasOrderDiscountChange) {
        int resId = 0;
        if (hasOptimalGoodsChange || hasOrderDiscountChange) {
            if (scrollFlag == 1) {
                if (hasOptimalGoodsChange && hasOrderDiscountChange) {
                    resId = R.string.审核_红包_优惠券;
                } else {
                    if (hasOptimalGoodsChange) {
                        resId = R.string.审核_优惠券;
                    } else {
                        resId = R.string.审核_红包;
                    }
                }

            } else if (scrollFlag == 2) {
                if (hasOptimalGoodsChange && hasOrderDiscountChange) {
                    resId = R.string.重提_红包_优惠券;
                } else {
                    if (hasOptimalGoodsChange) {
                        resId = R.string.重提_优惠券;
                    } else {
                        resId = R.string.重提_红包;
                    }
                }

            }
        }
        return resId;
    }



    @Override
    public void startNewActivityForResult(Object object) {
    }

    @Override
    public void startNewActivity(int actionType,Object object) {
    }

    private static class NegativePriceWatcher implements TextWatcher {

        private String regex = "^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$";
        private String start_regex = "^\\-|\\d$";
        /**
         * Accepts text that is a lone minus sign or ends in a digit without further checks, so a
         * user can start typing a negative number or keep typing after a digit.
         */
        private EditText mEditText;

        public NegativePriceWatcher(EditText mEditText) {
            this.mEditText = mEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String num_new = mEditText.getText().toString().toString();
            if(StringUtils.isEmpty(num_new) || StringUtils.isEmpty(num_new)) {
                return;
            }
            // A partial entry such as "-" or one ending in a digit is left as typed; only other
            // text goes on to the full number check.
            if (num_new.matches(start_regex)) {
                return;
            }else if(!num_new.matches(regex)){
                // drop the last typed character when the text is no longer a valid number
                num_new =  num_new.substring(0,num_new.length()-1);
                // Calling setText here fires this watcher again on the shortened text, so each
                // pass trims one more character until the check passes or the text is empty.
                mEditText.setText(num_new);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
