/*
 * Watches one quantity or production date field of an inventory detail row, copying what the user
 * types into the InventoryBillDetail and checking it when the field loses focus. The tag given at
 * construction picks the behaviour: the three quantity tags parse numbers as the text changes and
 * rewrite all three quantity fields on focus loss. The production date tag stores raw text and, on
 * focus loss, normalizes and validates the date, then asks the presenter for the stock held under
 * that date and shows it in the row. Text is only read into the model while this field has focus.
 */
package com.calnoren.saas.mvp.inventory.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.inventory.ModifyInventoryDetailContract;
import com.calnoren.saas.service.SaleBillService;

import java.util.Date;

public class InventoryWatcher implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Tags for the package, middle and base unit quantity fields and the production date field;
     * any other tag makes both callbacks do nothing.
     */
    public final static int KEY_PKG_EDIT = 1;
    public final static int KEY_MID_EDIT = 2;
    public final static int KEY_BASE_EDIT = 3;
    public final static int KEY_PRODUCT_EDIT = 4;

    private InventoryBillDetail mInventoryBillDetail = null;
    private int mTag = -1;
    private EditText mEditText = null;
    private ModifyInventoryDetailContract.PresenterInterface mPresenter;
    private IBaseRecylerViewAdapter.IBaseRecylerViewHolder mHolder;

    public InventoryWatcher(ModifyInventoryDetailContract.PresenterInterface presenter, InventoryBillDetail inventoryBillDetail, int tag, EditText editText, IBaseRecylerViewAdapter.IBaseRecylerViewHolder holdr) {
        mPresenter = presenter;
        mInventoryBillDetail = inventoryBillDetail;
        mTag = tag;
        mEditText = editText;
        mHolder = holdr;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    @Override
    public void afterTextChanged(Editable editable) {
        int selectionStart;
        if (mInventoryBillDetail == null) {
            return;
        }

        // Changes made while the field is unfocused, such as the setText in onFocusChange after
        // focus has left, are ignored so they do not rewrite the model.
        if (!mEditText.hasFocus()) {
            return;
        }

        switch (mTag) {
            case KEY_PKG_EDIT:
                if (StringUtils.isEmpty(editable)) {
                    mInventoryBillDetail.setNewPkgQuantity(null);
                } else {
                    // A leading dot clears the field and the value; deleting from the Editable in
                    // place runs this callback again with empty text, which sets null once more.
                    if (editable.toString().startsWith(".")) {
                        editable.delete(0, editable.length());
                        mInventoryBillDetail.setNewPkgQuantity(null);
                        return;
                    }

                    // Valid text is stored as a Double; invalid text is undone by writing back the
                    // last accepted value, with this listener detached during setText so the
                    // rewrite does not re-enter. The caret returns to its old position, or to the
                    // end when the restored text is shorter, e.g. a caret at 3 over a
                    // two-character restored value moves to 2.
                    if (Utils.isValidQuantiy(editable.toString())) {
                        mInventoryBillDetail.setNewPkgQuantity(Utils.parseDouble(editable.toString()));
                    } else {
                        selectionStart = mEditText.getSelectionStart();
                        mEditText.removeTextChangedListener(this);
                        mEditText.setText(String.valueOf(Utils.toBigDecimal(mInventoryBillDetail.getNewPkgQuantity())));
                        if (selectionStart < mEditText.getText().length()) {
                            mEditText.setSelection(selectionStart);
                        } else {
                            mEditText.setSelection(mEditText.getText().length());
                        }
                        mEditText.addTextChangedListener(this);
                    }
                }
                break;
            // Same steps as the package field, applied to the middle unit quantity.
            case KEY_MID_EDIT:
                if (StringUtils.isEmpty(editable)) {
                    mInventoryBillDetail.setNewMidQuantity(null);
                } else {
                    if (editable.toString().startsWith(".")) {
                        editable.delete(0, editable.length());
                        mInventoryBillDetail.setNewMidQuantity(null);
                        return;
                    }
                    if (Utils.isValidQuantiy(editable.toString())) {
                        mInventoryBillDetail.setNewMidQuantity(Utils.parseDouble(editable.toString()));
                    } else {
                        selectionStart = mEditText.getSelectionStart();
                        mEditText.removeTextChangedListener(this);
                        mEditText.setText(String.valueOf(Utils.toBigDecimal(mInventoryBillDetail.getNewMidQuantity())));
                        if (selectionStart < mEditText.getText().length()) {
                            mEditText.setSelection(selectionStart);
                        } else {
                            mEditText.setSelection(mEditText.getText().length());

                        }
                        mEditText.addTextChangedListener(this);
                    }
                }
                break;
            // Same steps again, applied to the base unit quantity.
            case KEY_BASE_EDIT:
                if (StringUtils.isEmpty(editable)) {
                    mInventoryBillDetail.setNewBaseQuantity(null);
                } else {
                    if (editable.toString().startsWith(".")) {
                        editable.delete(0, editable.length());
                        mInventoryBillDetail.setNewBaseQuantity(null);
                        return;
                    }
                    if (Utils.isValidQuantiy(editable.toString())) {
                        mInventoryBillDetail.setNewBaseQuantity(Utils.parseDouble(editable.toString()));
                    } else {
                        selectionStart = mEditText.getSelectionStart();
                        mEditText.removeTextChangedListener(this);
                        mEditText.setText(String.valueOf(Utils.toBigDecimal(mInventoryBillDetail.getNewBaseQuantity())));
                        if (selectionStart < mEditText.getText().length()) {
                            mEditText.setSelection(selectionStart);
                        } else {
                            mEditText.setSelection(mEditText.getText().length());

                        }
                        mEditText.addTextChangedListener(this);
                    }
                }
                break;
            case KEY_PRODUCT_EDIT:
                // The production date is stored as unparsed text, empty as ""; it is only checked
                // and converted in onFocusChange.
                if (StringUtils.isEmpty(editable)) {
                    mInventoryBillDetail.setProductionDateInputStr("");
                } else {
                    mInventoryBillDetail.setProductionDateInputStr(editable.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns -1 when the input is acceptable or strict dates are switched off, otherwise the
     * string resource id of the message to show; callers test for a value above zero. Non-numeric
     * input passes only when it equals one fixed literal text.
     */
    private int isCorrectForInputProductDate(InventoryBillDetail inventoryBillDetail) {
        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return -1;
        }

        if (StringUtils.isEmpty(inventoryBillDetail.getProductionDateInputStr())) {
            return R.string.msg_inputproductdate_null;
        }

        String productDate = inventoryBillDetail.getProductionDateInputStr();
        if (StringUtils.isEmpty(productDate) || !Utils.isNumeric(productDate)) {
            if (productDate.equals("无生产日期")){
                return -1;
            }else {
                return R.string.msg_inputproductdate_error;
            }
        }

        // Six digits get a "20" prefix: "240315" becomes "20240315", is written back as the input
        // string and sets the production date to "2024-03-15"; eight digits only set the
        // production date.
        if (productDate.length() == 6) {
            productDate = "20" + productDate;
            if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                return R.string.msg_inputproductdate_error;
            }
            inventoryBillDetail.setProductionDateInputStr(productDate);
            inventoryBillDetail.setProductionDate(Utils.parseDate(Utils.parseDateFormat(inventoryBillDetail.getProductionDateInputStr(),
                    "yyyyMMdd"), "yyyy-MM-dd"));
        } else if (productDate.length() == 8) {
            inventoryBillDetail.setProductionDate(Utils.parseDate(Utils.parseDateFormat(inventoryBillDetail.getProductionDateInputStr(),
                    "yyyyMMdd"), "yyyy-MM-dd"));
        }

        // The normalized input is validated again, and a date after today is rejected with its own
        // message.
        if (!SaleBillService.getInstance().validateInputProductDate(inventoryBillDetail.getProductionDateInputStr())) {
            return R.string.msg_inputproductdate_error;
        }

        Date date = Utils.parseDateFormat(inventoryBillDetail.getProductionDateInputStr(), "yyyyMMdd");
        Date todayDate = Utils.getTodayDate();
        if (date != null && date.after(todayDate)) {
            return R.string.msg_query_date;
        }
        return -1;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (mTag) {
            case KEY_PKG_EDIT:
            case KEY_MID_EDIT:
            case KEY_BASE_EDIT:
                if (hasFocus){
                    return;
                }
                // Rewrites all three quantity fields from the model with Utils.formatDouble, so
                // each shows the stored value, or "" when it is null.
                updateInventoryBillQuantity(mInventoryBillDetail);
                break;
            case KEY_PRODUCT_EDIT:
                if (hasFocus){
                    return;
                }
                // The raw input is copied to the production date first and the row's stock view is
                // cleared or masked, so a date that fails the checks below leaves no earlier
                // quantity on screen.
                mInventoryBillDetail.setProductionDate(mInventoryBillDetail.getProductionDateInputStr());
                TextView textView = (TextView) mHolder.getView(R.id.prouct_stock_num);
                if (mPresenter.isShowStockNum()) {
                    textView.setText("");
                } else {
                    textView.setText(R.string.stars);
                }

                // Input equal to the lable_productdate_item text is stored as the fixed date
                // 1970-01-01, which InventoryPrintManager prints back as that text.
                if (MainApplication.getContext().getString(R.string.lable_productdate_item).
                        equals(mInventoryBillDetail.getProductionDateInputStr())) {
                    mInventoryBillDetail.setProductionDate("1970-01-01");

                }

                String productDate = mInventoryBillDetail.getProductionDateInputStr();
                // Quick checks before the full one: a null input, more than eight characters, or
                // eight characters failing validateInputProductDate shows the error toast and
                // stops before any stock lookup.
                if (productDate == null || productDate.length() > 8
                        || (productDate.length() == 8 && !SaleBillService.getInstance().validateInputProductDate(productDate))) {
                    Toast.makeText(MainApplication.getContext(), R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A positive result is a message resource id; -1 means the date was accepted.
                int prompt = isCorrectForInputProductDate(mInventoryBillDetail);
                if (prompt > 0) {
                    Toast.makeText(MainApplication.getContext(), prompt, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The presenter supplies the stock quantity for this production date, which is
                // formatted in package, middle and base units and shown only when the presenter
                // allows stock display.
                mInventoryBillDetail.setProductQuantity(mPresenter.getQuantityByProduction(mInventoryBillDetail));
                String strQuantity = Utils.parseQuantityWithUnit(mInventoryBillDetail.getProductQuantity(), mInventoryBillDetail.getUnitFactor(), mInventoryBillDetail.getMidUnitFactor(), mInventoryBillDetail.getBaseUnitName(), mInventoryBillDetail.getPkgUnitName(), mInventoryBillDetail.getMidUnitName());
                if (mPresenter.isShowStockNum()) {
                    textView.setText(strQuantity);
                } else {
                    textView.setText(R.string.stars);
                }
                // Writes back the normalized input, so six typed digits become eight; focus has
                // already left, so afterTextChanged ignores this change.
                mEditText.setText(mInventoryBillDetail.getProductionDateInputStr());
                break;
        }
    }


    private void updateInventoryBillQuantity(InventoryBillDetail inventoryBillDetail) {
        EditText editText = (EditText) mHolder.getView(R.id.num_big_edit);
        editText.setText(inventoryBillDetail.getNewPkgQuantity() != null ? String.valueOf(Utils.formatDouble(inventoryBillDetail.getNewPkgQuantity())) : "");
        editText = (EditText) mHolder.getView(R.id.num_middle_edit);
        editText.setText(inventoryBillDetail.getNewMidQuantity() != null ? String.valueOf(Utils.formatDouble(inventoryBillDetail.getNewMidQuantity())) : "");
        editText = (EditText) mHolder.getView(R.id.num_small_edit);
        editText.setText(inventoryBillDetail.getNewBaseQuantity() != null ? String.valueOf(Utils.formatDouble(inventoryBillDetail.getNewBaseQuantity())) : "");
    }
}
