/*
 * Binds each Goods row of a goods search list, where the bill type given to setBillType decides
 * which stock, price and cart widgets are filled. The keyword given to setKeyWord drives
 * case-insensitive colouring of the goods name and article number. Both setters only store values,
 * so the list must be rebound after they change for rows to reflect them. The cart button in each
 * row reports its click and row position to the listener given to setOnIViewClickListener.
 */
package com.calnoren.saas.mvp.selectgoods;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Stock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchGoodAdapter extends IBaseAdapter<Goods> {

   
    /**
     * Compared against Constants.BillType values in convert; it stays 0 until setBillType is
     * called, and a type matching no branch leaves the stock, price and cart widgets unchanged.
     */
    private int billType;
    private String keyWord;
    public void setBillType(int billType) {
        this.billType = billType;
    }


    /**
     * The stored keyword is never null, because filterKeyword turns null or empty input into "".
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = filterKeyword(keyWord);
    }

    /**
     * Removes only one leading "*" or "+", so "*abc" becomes "abc" and "+*x" becomes "*x". A lone
     * "*" becomes "", which turns highlighting off in convert.
     */
    private String filterKeyword(String keyWrord) {
        if (TextUtils.isEmpty(keyWrord)) {
            return "";
        }
        if (keyWrord.startsWith("*") || keyWrord.startsWith("+")) {
            return keyWrord.substring(1);
        }
        return keyWrord;
    }


    public SearchGoodAdapter(Context context, List<Goods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    /**
     * Fills one row: first the bill-type-specific stock, price and cart views, then the select
     * icon, then name and article number, with or without keyword colouring. A null item leaves
     * the recycled view untouched.
     */
    @Override
    public void convert(IHodlerHelper viewHolder, View convertView, Goods item, int position) {
        if (item == null) return;

        Stock stock = item.getStock();
        // Transfer-type bills show two labels, the in quantity and the available (out) quantity.
        // Each label is hidden with GONE and cleared when stock or its value is missing.
        if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue() ||billType == Constants.BillType.MOVE_STOCK.getValue()) {
            String inQuantity = getStringValue(R.string.text_stock_in);
            String outQuantity = getStringValue(R.string.text_stock_out);
            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayInQuantity())) {
                viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.VISIBLE);

                viewHolder.setText(R.id.tv_labelUnitFactorName_in, inQuantity + stock.getDisplayInQuantity());
            } else {
                viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_in, "");
            }

            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_out, outQuantity + stock.getDisplayAvailableQuantity());
            } else {
                viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_out, "");
            }
        } else {
            // For sales, order, return and push bills, available stock hides with INVISIBLE rather
            // than GONE, so the row layout keeps its space.
            if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() ||
                    billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.PUSH.getValue()) {
                if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                    viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_labelUnitFactorName, getStringValue(R.string.text_goods_stock1) + transfStr(stock.getDisplayAvailableQuantity()));
                } else {
                    viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.INVISIBLE);
                    viewHolder.setText(R.id.tv_labelUnitFactorName, "");
                }

                // Picks the first usable price in the order package, base, then mid unit. A price
                // counts as usable when it is not null, not -1 and its unit name is non-empty.
                // Example: a package price of -1 and a base price of 5 with unit name set shows
                // the base price formatted with that unit.
                if (item.getPkgRealPrice() != null && item.getPkgRealPrice().doubleValue() != -1 && StringUtils.isNotEmpty(item.getPkgUnitName())) {
                    viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_labelPrice, String.format(getStringValue(R.string.text_goods_price2), transfStr(item.getPkgRealPrice().toString()), item.getPkgUnitName()));
                } else if (item.getBaseRealPrice() != null && item.getBaseRealPrice().doubleValue() != -1 && StringUtils.isNotEmpty(item.getBaseUnitName())) {
                    viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_labelPrice, String.format(getStringValue(R.string.text_goods_price2), transfStr(item.getBaseRealPrice().toString()), item.getBaseUnitName()));
                } else if (item.getMidRealPrice() != null && item.getMidRealPrice().doubleValue() != -1 && StringUtils.isNotEmpty(item.getMidUnitName())) {
                    viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_labelPrice, String.format(getStringValue(R.string.text_goods_price2), transfStr(item.getMidRealPrice().toString()), item.getMidUnitName()));
                } else {
                    viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.GONE);
                    viewHolder.setText(R.id.tv_labelPrice, "");
                }

                // typeInput 1 shows ic_car; null or any other value shows ic_car_blue.
                if (item.getTypeInput() != null && item.getTypeInput() == 1) {
                    viewHolder.setImageBitmap(R.id.iv_car_state, R.drawable.ic_car);
                } else {
                    viewHolder.setImageBitmap(R.id.iv_car_state, R.drawable.ic_car_blue);
                }

                // A new listener is attached on every bind, so a recycled view reports the
                // position of the row it now shows.
                viewHolder.getView(R.id.lay_select_car).setOnClickListener(new OnBaseClickListener(position));
            } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                    viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(stock.getDisplayAvailableQuantity()));
                } else {
                    viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.GONE);
                    viewHolder.setText(R.id.tv_labelUnitFactorName, "");
                }
            }
        }

        // typeSelect 1 shows the selected icon; null or any other value shows the unselected one.
        if (item.getTypeSelect() != null && item.getTypeSelect() == 1) {
            viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_select_orange);
        } else {
            viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_unselect_orange);
        }
        int resIdBlue = ContextCompat.getColor(Utils.getApp(), R.color.pub_match_input_color);
        // With a keyword, name and article number are written only when non-empty, each with the
        // matches coloured.
        if (StringUtils.isNotEmpty(keyWord)) {
            String goodsName = item.getName();
            if (StringUtils.isNotEmpty(goodsName)) {
                viewHolder.setText(R.id.tv_goods_name, matcherSearchText(resIdBlue, goodsName, keyWord));
            }
            String articleNum = item.getArticleNumber();
            if (StringUtils.isNotEmpty(articleNum)) {

                viewHolder.setText(R.id.tv_labelCode, matcherSearchText(resIdBlue, articleNum, keyWord));
            }
        } else {
            viewHolder.setText(R.id.tv_labelCode, transfStr(item.getArticleNumber()));
            viewHolder.setText(R.id.tv_goods_name, item.getName());
        }

        // INVISIBLE keeps the article-number block's space, so rows without an article number keep
        // the same height.
        if (StringUtils.isEmpty(item.getArticleNumber())) {
            viewHolder.getView(R.id.layout_articlnum).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getView(R.id.layout_articlnum).setVisibility(View.VISIBLE);
        }
    }


    /**
     * The keyword is passed through Pattern.quote, so characters such as "." or "+" match
     * literally. Text and keyword are lower-cased for matching, and each non-overlapping match
     * offset is coloured on the original text. Example: "Apple Pie" with "p" colours offsets 1, 2
     * and 6. Any exception is printed and the string is returned with the spans set so far.
     */
    private SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        try {
            Pattern p = Pattern.compile(Pattern.quote(keyword.toLowerCase()));
            Matcher m = p.matcher(new SpannableString(text.toLowerCase()));
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }


    private Map<Integer, Integer> searchAllIndex(String txtStr, String wordStr) {
        Map<Integer, Integer> map = new HashMap<>();

        int index = txtStr.indexOf(wordStr);
        if (index != -1) {
            map.put(index, index + wordStr.length());
        }

        while (index != -1) {
            index = txtStr.indexOf(wordStr, index + 1);
            if (index != -1) {
                map.put(index, index + wordStr.length());
            }
        }

        return map;
    }

    // 选车按钮的点击回调
    private OnIViewClickListener onIViewClickListener;

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    /**
     * Holds the row position fixed at bind time. When no listener is set, the click does nothing.
     */
    private class OnBaseClickListener implements View.OnClickListener {
        private int mPosition;

        public OnBaseClickListener(int itemPositon) {
            this.mPosition = itemPositon;
        }

        @Override
        public void onClick(View v) {
            if (onIViewClickListener != null) {
                onIViewClickListener.onIViewClick(v, mPosition);
            }
        }
    }
}
