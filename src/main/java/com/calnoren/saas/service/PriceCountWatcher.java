/*
 * Keeps a price, a quantity and a subtotal field consistent as the user types. Editing price or
 * quantity recomputes the subtotal as price times quantity; editing the subtotal recomputes the
 * price as subtotal over quantity and, when a discount view and a non-zero guide price are set,
 * the discount. One watcher serves all three fields, and each programmatic setText first sets a
 * boolean tag on its target, so the callback it triggers clears the tag and stops instead of
 * running the reverse computation.
 */
package com.calnoren.saas.service;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.PriceWatcher;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;

public class PriceCountWatcher implements TextWatcher {

    private EditText etPrice;
    private EditText etQuantity;
    private EditText etSubAmount;
    private String priceFormatRegex = PriceWatcher.getPriceNumRegex();
    private String priceFormatRegexDotSuffix = PriceWatcher.getPriceNumRegexDotSuffix();
    /**
     * Subtotal input is limited to digits with at most one decimal point and up to two decimal places.
     */
    private String subAmountFormatRegex = "^(\\d+)(\\.\\d{1,2})?$";
    /**
     * The subtotal shares the price field's dot-suffix pattern, so partial input accepted for a
     * price is accepted here too.
     */
    private String subAmountFormatRegexDotSuffix = PriceWatcher.getPriceNumRegexDotSuffix();
    private TextView discountTxt;
    /**
     * Reference price for the discount; while it is null or 0 the discount view is left unchanged.
     */
    private Double guidePrice;

    public PriceCountWatcher(EditText etPrice, EditText etQuantity, EditText etSubAmount) {
        this.etPrice = etPrice;
        this.etQuantity = etQuantity;
        this.etSubAmount = etSubAmount;
    }

    public void setDiscountTxt(TextView discountTxt) {
        this.discountTxt = discountTxt;
    }

    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Identity comparison: the Editable passed in is the same object that the changed field's
        // getText returns, which is how the field is identified.
        if (s == etPrice.getText()) {
            if (etPrice.getTag(R.id.PRICE_TAG) != null
                    && etPrice.getTag(R.id.PRICE_TAG).equals(true)) {
                etPrice.setTag(R.id.PRICE_TAG, false);
                return;
            } else {
                checkFormatOnPirce();
                countOnPriceOrQuantity();
            }
        } else if (s == etQuantity.getText()) {
            // Quantity has no format check and no tag, so every change to it, typed or
            // programmatic, recomputes the subtotal.
            countOnPriceOrQuantity();
        } else if (s == etSubAmount.getText()) {
            if (etSubAmount.getTag(R.id.SUBAMOUNT_TAG) != null
                    && etSubAmount.getTag(R.id.SUBAMOUNT_TAG).equals(true)) {
                etSubAmount.setTag(R.id.SUBAMOUNT_TAG, false);
                return;
            } else {
                checkFormatOnSubAmount();
                countOnSubAmount();
            }
        }

    }

    /**
     * Text matching the dot-suffix pattern is left as typed; text failing the full pattern loses
     * its last character, so "12.345" becomes "12.34"; valid text only gets its cursor moved to
     * the end.
     */
    private void checkFormatOnSubAmount() {
        String subAmountStr = etSubAmount.getText().toString();
        if (StringUtils.isNotEmpty(subAmountStr)) {
            if (subAmountStr.matches(subAmountFormatRegexDotSuffix)) {
            } else if (!subAmountStr.matches(subAmountFormatRegex)) {
                String s = subAmountStr.substring(0, subAmountStr.length() - 1);
                // The tag makes the nested callback from this setText return at once;
                // afterTextChanged then goes on to compute from the trimmed text.
                etSubAmount.setTag(R.id.SUBAMOUNT_TAG, true);
                etSubAmount.setText(s);
                etSubAmount.setSelection(s.length());
            } else {
                etSubAmount.setSelection(subAmountStr.length());
            }
        }
    }

    private void checkFormatOnPirce() {
        String priceStr = etPrice.getText().toString();
        if (StringUtils.isNotEmpty(priceStr)) {
            if (priceStr.matches(priceFormatRegexDotSuffix)) {
            } else if (!priceStr.matches(priceFormatRegex)) {
                String s = priceStr.substring(0, priceStr.length() - 1);
                etPrice.setTag(R.id.PRICE_TAG, true);
                etPrice.setText(s);
                etPrice.setSelection(s.length());
            } else {
                etPrice.setSelection(priceStr.length());
            }
        }
    }

    /**
     * 根据单价和数量更新小计
     */
    private void countOnPriceOrQuantity() {
        String priceStr = etPrice.getText().toString();
        String qtyStr = etQuantity.getText().toString();
        
        // If either input is empty the subtotal is cleared, and the tag keeps that clearing from
        // recomputing the price.
        if (StringUtils.isEmpty(priceStr) || StringUtils.isEmpty(qtyStr)) {
            etSubAmount.setTag(R.id.SUBAMOUNT_TAG, true);
            etSubAmount.setText("");
            return;
        }

        double price = Utils.parseDouble(priceStr);
        double quantity = Utils.parseDouble(qtyStr);
        double newSubAmount = Utils.multiply(price, quantity);
        etSubAmount.setTag(R.id.SUBAMOUNT_TAG, true);
        etSubAmount.setText(Utils.formatMoneyByCutZero(newSubAmount));
    }

    /**
     * 根据小计和数量更新单价
     */
    private void countOnSubAmount() {
        String qtyStr = etQuantity.getText().toString();
        if (StringUtils.isEmpty(qtyStr)) {
            etPrice.setTag(R.id.PRICE_TAG, true);
            etPrice.setText("");
            return;
        }

        double subAmount = Utils.parseDouble(etSubAmount.getText().toString());
        double quantity = Utils.parseDouble(qtyStr);

        // The price is computed and formatted to four decimals, while the subtotal allows only
        // two.
        double price = Utils.divide(subAmount, quantity, 4);
        String newPriceStr = Utils.formatMoneyByCutZero_4Decimal(price);
        etPrice.setTag(R.id.PRICE_TAG, true);
        etPrice.setText(newPriceStr);

        //更新折扣
        if(discountTxt!=null && guidePrice!=null && guidePrice!=0){
            // The discount is the price-to-guide ratio times 10, e.g. price 8 against guide price
            // 10 gives 0.8 and shows 8.
            Double discount = price / guidePrice ;
            ViewUtils.showEditTextWithFormat2Point(discountTxt,discount*10);
        }
    }
}
