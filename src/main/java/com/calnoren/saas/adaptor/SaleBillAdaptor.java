/*
 * Binds SaleBillDetail lines into rows of a sale bill list, one detail per row. How each row looks
 * depends on state set through setters before drawing: billType, warehouseId, intentType,
 * presentList, selectItem and showNewAdd. These feed SaleBillService checks that decide whether a
 * line is a reject line, whether the specify-date configuration applies and which present label to
 * show. Rows are recycled through a ViewHolder tag, so getView sets colours and visibility again
 * on each bind to clear what the previous item left behind.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class SaleBillAdaptor extends BaseAdapter {
    private List<SaleBillDetail> dataList;// 所有的数据
    /**
     * Selects which present-label method getView calls; it stays 0 until setIntentType is called.
     */
    private int intentType;
    private Context context;
    /**
     * Stays -1 until setBillType is called; it is passed to SaleBillService checks and compared
     * with PRE_ORDER in isChangePrice.
     */
    private int billType=-1;


    /**
     * Only used as the second argument of SaleBillService.isShowSpecifyDateConfig when choosing
     * how to show production dates.
     */
    private Long warehouseId;
    /**
     * Position of the highlighted row when showNewAdd is false; null means no row is highlighted.
     */
    private Integer selectItem;
    /**
     * When true, the background highlights rows whose isNewAdd flag is set, and selectItem is
     * ignored.
     */
    private boolean showNewAdd;

    public boolean isShowNewAdd() {
        return showNewAdd;
    }

    public void setShowNewAdd(boolean showNewAdd) {
        this.showNewAdd = showNewAdd;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Integer getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(Integer selectItem) {
        this.selectItem = selectItem;
    }

    public List<SaleBillDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<SaleBillDetail> dataList) {
        this.dataList = dataList;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public SaleBillAdaptor(Context context, List<SaleBillDetail> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public SaleBillDetail getItem(int position) {
        if (dataList == null)
            return null;
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but for recycled rows it is replaced by the
        // tagged holder, so only newly inflated rows keep it.
        viewHolder = new ViewHolder();
        View view;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_salebill_item_new, parent,
                    false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.subAmount = (TextView) convertView.findViewById(R.id.total);
            viewHolder.productionDate = (TextView) convertView.findViewById(R.id.productionDate);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
            viewHolder.numUnit = (TextView) convertView.findViewById(R.id.numUnit);
            viewHolder.tasteTag = (TextView) convertView.findViewById(R.id.tasteTag);
            viewHolder.presentTypeStr = (TextView) convertView.findViewById(R.id.presentTypeStr);
            viewHolder.productionDateType = (TextView) convertView.findViewById(R.id.productionDateType);
            viewHolder.markDiscount = (TextView) convertView.findViewById(R.id.mark_discount);
            viewHolder.markPresent = (TextView) convertView.findViewById(R.id.mark_present);
            viewHolder.noStock = (TextView) convertView.findViewById(R.id.no_stock_tips_txt);


            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }


        // Reset to the default colour first, because a recycled row may still carry the reject or
        // price-change colours of the item it showed before.
        viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.color_1D1E23));
        viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.color_1D1E23));

        SaleBillDetail saleBillDetail = getItem(position);

        // The no-stock tip follows isOverStock on every bind, so a recycled row never keeps a
        // stale tip.
        viewHolder.noStock.setVisibility(saleBillDetail.isOverStock() ? View.VISIBLE : View.GONE);

        // The discount mark needs both the company-wide discount switch and a rate on the line; a
        // rate of 0 or 1 hides it. A rate of 0.85 gives 10 × 0.85 = 8.5, which is formatted and
        // followed by the discount character.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() && saleBillDetail.getPriceDiscountRate() != null) {
            if (saleBillDetail.getPriceDiscountRate() == 0 || saleBillDetail.getPriceDiscountRate() == 1) {
                viewHolder.markDiscount.setVisibility(View.GONE);
            } else if (Math.abs(saleBillDetail.getPriceDiscountRate() - 1) > 0.0001){
                viewHolder.markDiscount.setVisibility(View.VISIBLE);
                viewHolder.markDiscount.setText(NumberUtils.formatMax2(10 * saleBillDetail.getPriceDiscountRate()) + "折");
            }
        } else {
            viewHolder.markDiscount.setVisibility(View.GONE);
        }
        String quantity = "";
        if (null != saleBillDetail.getQuantity()) {

            // 去掉小数后面的0
            quantity = Utils.formatQuantityByCutZero(Math.abs(saleBillDetail.getQuantity())) + saleBillDetail.getCurrUnitName();
        }


        // Despite its name, this holds the line subtotal (getSubAmount) for the subtotal view; the
        // price view shows getRealPrice further down.
        String price = "";
        if (null != saleBillDetail.getSubAmount()) {
            price = NumberUtils.formatMin2WithSeparator(Math.abs(saleBillDetail.getSubAmount()));
        }

        // Picks the price colour for ordinary lines; the reject branch below chooses again for
        // reject lines.
        if (isChangePrice(saleBillDetail)) {
            viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.bill_price_change));
        } else {
            viewHolder.price.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }

        if (SaleBillService.getInstance().isRejectGoodOnSale(saleBillDetail, billType)) {

            // The minus sign is added only to non-empty strings, so a null quantity or subtotal
            // never shows a bare "-".
            if (StringUtils.isNotEmpty(quantity)) {
                quantity = "-" + quantity;
            }
            if (StringUtils.isNotEmpty(price)) {
                price = "-" + price;
            }
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.bill_reject));
            // 是否修改了价格
            if (isChangePrice(saleBillDetail)) {
                viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.bill_price_change));
            } else {
                viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.bill_reject));
            }
            viewHolder.numUnit.setTextColor(ContextCompat.getColor(context, R.color.bill_reject));
            viewHolder.subAmount.setTextColor(ContextCompat.getColor(context, R.color.bill_reject));
        } else {
            viewHolder.numUnit.setTextColor(ContextCompat.getColor(context, R.color.color_1D1E23));
            viewHolder.subAmount.setTextColor(ContextCompat.getColor(context, R.color.grey));
        }
        // With a null quantity the text is just the multiplication sign.
        viewHolder.numUnit.setText("×" + quantity);


        viewHolder.name.setText(saleBillDetail.getGoodsName());
        // The taste tag shows only when the line has at least one taste detail entry.
        if (hasTaste(saleBillDetail)) {
            viewHolder.tasteTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tasteTag.setVisibility(View.GONE);
        }
        //是否显示指定生产日期配置
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType,warehouseId)) {
            //设置指定生产日期
            if (StringUtils.isNotEmpty(saleBillDetail.getSpecifyDateOpt())) {
                String specifyDateOpt = saleBillDetail.getSpecifyDateOpt();
                if (StringUtils.isNotEmpty(specifyDateOpt)) {
                    // When the option equals the msg_specify_productdate_3 string, the option text
                    // alone is shown. Any other option is followed by the date from
                    // getSpecifyDateValue.
                    if (specifyDateOpt.equals(context.getString(R.string.msg_specify_productdate_3))) {
                        viewHolder.productionDate.setText(saleBillDetail.getSpecifyDateOpt());
                    } else {
                        //格式化 传过来的时间日期格式化 yyyyMMdd
                        String specifyDate = saleBillDetail.getSpecifyDateValue();
                        // Expects a yyyyMMdd string: characters 0–3, 4–5 and 6 onward are joined
                        // with slashes after the option text. The value must be non-null and at
                        // least six characters long, or substring throws.
                        String year = specifyDate.substring(0, 4);
                        String month = specifyDate.substring(4, 6);
                        String day = specifyDate.substring(6);
                        viewHolder.productionDate.setText(saleBillDetail.getSpecifyDateOpt() + year + "/" + month + "/" + day);
                    }
                    viewHolder.productionDate.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.productionDate.setVisibility(View.GONE);
                viewHolder.productionDate.setText(null);
            }
            // In the specify-date mode the production-date source label is never shown.
            viewHolder.productionDateType.setVisibility(View.GONE);
        } else {
            // Source code for the production date, read only when the line has no production date:
            // 1 and 2 pick the two type labels, and any other value hides the label.
            int productionDateType = saleBillDetail.productionDateSource;
            if (StringUtils.isNotEmpty(saleBillDetail.getProductionDate())) {
                viewHolder.productionDateType.setVisibility(View.GONE);
                // 1970-01-01 不显示
                if ("1970-01-01".equals(saleBillDetail.getProductionDate())) {
                    viewHolder.productionDate.setText("");
                    viewHolder.productionDate.setVisibility(View.GONE);
                } else {
                    viewHolder.productionDate.setVisibility(View.VISIBLE);
                    viewHolder.productionDate.setText(saleBillDetail.getProductionDate());
                }
            } else {
                viewHolder.productionDate.setVisibility(View.GONE);
                viewHolder.productionDate.setText(null);
                viewHolder.productionDateType.setVisibility(View.VISIBLE);
                if (productionDateType == 1) {
                    viewHolder.productionDateType.setText(context.getString(R.string.bill_product_date_type_old));
                } else if (productionDateType == 2) {
                    viewHolder.productionDateType.setText(context.getString(R.string.bill_product_date_type_new));
                } else {
                    viewHolder.productionDateType.setVisibility(View.GONE); //默认不显示
                }
            }
        }

        // A non-reject line with a zero subtotal but a non-zero quantity shows the msg_add_product
        // text in orange instead of a price, and its subtotal view is hidden.
        if (Utils.isZero(saleBillDetail.getSubAmount()) && Utils.isNotZero(saleBillDetail.getQuantity()) && !SaleBillService.getInstance().isRejectGoodOnSale(saleBillDetail, billType)) {
            viewHolder.price.setText(context.getString(R.string.msg_add_product));
            viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
            viewHolder.subAmount.setVisibility(View.GONE);
        } else {
            // The price view shows the real unit price, while the subtotal view shows the signed
            // subtotal string built earlier.
            viewHolder.price.setText(NumberUtils.formatMax4Min2WithSeparator(saleBillDetail.getRealPrice()));
            if (SaleBillService.getInstance().isRejectGoodOnSale(saleBillDetail, billType)) {
                viewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.bill_reject));
            }
            viewHolder.subAmount.setVisibility(View.VISIBLE);
            // A null subtotal leaves the price string empty, so the subtotal view is hidden rather
            // than showing only the currency sign.
            if (TextUtils.isEmpty(price)) {
                viewHolder.subAmount.setVisibility(View.GONE);
            } else {
                viewHolder.subAmount.setText("¥" + price);
            }

        }

        // 备注
        if (StringUtils.isNotEmpty(saleBillDetail.getRemark())) {
            viewHolder.remark.setText("备注：" + saleBillDetail.getRemark());
            viewHolder.remark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.remark.setVisibility(View.GONE);
        }

        // Both modes set white for rows that are not highlighted, so a recycled row never keeps an
        // old highlight.
        if (showNewAdd) {
            if (saleBillDetail.isNewAdd) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.item_bg_pressed3));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        } else {
            if (selectItem != null && selectItem == position) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.item_bg_pressed3));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
        String presentTypeStr = "";
        // Bill summary, deliver and transform-order screens build the label with the server
        // variant; all other screens use getPresentTypeStr. Both read presentList, which stays
        // null until setPresentList is called.
        if (intentType == Constants.IntentType.BillSummary.getValue() || intentType == Constants.IntentType.BillDeliver.getValue() || intentType == Constants.IntentType.TransformOrder.getValue()) {
            presentTypeStr = SaleBillService.getInstance().getPresentTypeStrForServer(saleBillDetail, presentList);
        } else {
            presentTypeStr = SaleBillService.getInstance().getPresentTypeStr(saleBillDetail, presentList);
        }
        if (StringUtils.isNotEmpty(presentTypeStr)) {
            viewHolder.presentTypeStr.setVisibility(View.VISIBLE);
            viewHolder.markPresent.setVisibility(View.VISIBLE);
            viewHolder.presentTypeStr.setText(presentTypeStr);

            // The present type picks the marker text: 1 and 2 each select their own label.
            int type = SaleBillService.getInstance().getPresentType(saleBillDetail);
            if (type == 1) {
                viewHolder.markPresent.setText("促");
            } else if (type == 2) {
                viewHolder.markPresent.setText("费用");
            }
        } else {
            viewHolder.presentTypeStr.setVisibility(View.GONE);
            viewHolder.markPresent.setVisibility(View.GONE);
            viewHolder.presentTypeStr.setText("");
        }

        return view;
    }

    /**
     * Reports whether the real price differs from the original price, which drives the
     * price-change colour. Pre-order bills and a null line never count as changed. A line with
     * only one of the two prices counts as changed. When both are present they are compared as
     * NumberUtils.formatNumber strings, so values that format to the same text count as unchanged.
     */
    private boolean isChangePrice(SaleBillDetail saleBillDetail) {
        if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            return false;
        }
        if (saleBillDetail == null) {
            return false;
        }
        // 实际单价与原始单价不一样则为价格改变
        if (saleBillDetail.getRealPrice() != null && saleBillDetail.getOrigPrice() == null) {
            return true;
        }
        if (saleBillDetail.getRealPrice() == null && saleBillDetail.getOrigPrice() != null) {
            return true;
        }
        if (saleBillDetail.getRealPrice() != null && saleBillDetail.getOrigPrice() != null) {
            return !NumberUtils.formatNumber(saleBillDetail.getRealPrice()).equals(NumberUtils.formatNumber(saleBillDetail.getOrigPrice()));
        }
        return false;
    }

    /**
     * True only for a non-null, non-empty taste detail list.
     */
    private boolean hasTaste(SaleBillDetail saleBillDetail) {
        return saleBillDetail.getGoodsTasteDetail() != null && saleBillDetail.getGoodsTasteDetail().size() > 0;
    }

    /**
     * Present goods passed to SaleBillService when building each row's present label.
     */
    private List<BaseSelectGoods> presentList;

    public void setPresentList(List<BaseSelectGoods> presentList) {
        this.presentList = presentList;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    private class ViewHolder {
        TextView name;
        TextView price;
        TextView subAmount;
        TextView productionDate;
        TextView remark;
        TextView numUnit;
        TextView tasteTag;
        TextView presentTypeStr;
        TextView productionDateType;
        TextView markDiscount;
        TextView markPresent;
        TextView noStock;
    }

}
