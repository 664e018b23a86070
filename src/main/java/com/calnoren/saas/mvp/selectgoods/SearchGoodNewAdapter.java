/*
 * Binds each Goods item into one row of a goods-search list, choosing which stock, price and cart
 * views to fill from the current bill type. The owner sets the bill type, the search keyword and a
 * click listener, and convert reads all three each time a row is bound. The keyword loses a
 * leading "*" or "+" and is then matched case-insensitively against the goods name and article
 * number so that matches are shown in a highlight color. Taps on the cart area are passed back
 * with the row position through the shared OnIViewClickListener.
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

public class SearchGoodNewAdapter extends IBaseAdapter<Goods> {
    /**
     * Compared against Constants.BillType values in convert; a value matching none of the listed
     * types leaves the stock, price and cart views as they are.
     */
    private int billType;
    /**
     * Holds the value after filterKeyword, so it is never null once setKeyWord has run; an empty
     * value turns highlighting off.
     */
    private String keyWord;
    /**
     * Read at tap time by OnBaseClickListener, so it can be set or replaced after rows are bound;
     * while it is null, taps do nothing.
     */
    private OnIViewClickListener onIViewClickListener;

    public void setBillType(int billType) {
        this.billType = billType;
    }


    /**
     * Takes effect the next time each row is bound; for example "+milk" is stored as "milk" and
     * null is stored as "".
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = filterKeyword(keyWord);
    }

    // Drops a leading "*" or "+" search prefix
    private String filterKeyword(String str) {
        // Null and empty both give "", and only one prefix character is removed: "*+abc" becomes
        // "+abc", and "*" alone becomes "".
        if (TextUtils.isEmpty(str))
            return "";
        if (str.startsWith("*") || str.startsWith("+"))
            return str.substring(1);
         else
            return str;
    }

    public SearchGoodNewAdapter(Context context, List<Goods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(IHodlerHelper viewHolder, View convertView, Goods item, int position) {
        if (item == null) {
            return;
        }
        // May be null; each stock view below checks it before reading any quantity.
        Stock stock = item.getStock();
        if (billType == Constants.BillType.MOVE.getValue() ||
                billType == Constants.BillType.MOVE_SHIP.getValue() ||
                billType == Constants.BillType.MOVE_STOCK.getValue()) {
            // Transfer bill types (MOVE, MOVE_SHIP, MOVE_STOCK) show the in quantity and the
            // available quantity in two separate views, each behind its own label string.
            String inQty = getStringValue(R.string.text_stock_in);
            String outQty = getStringValue(R.string.text_stock_out);
            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayInQuantity())) {
                viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_in, inQty + stock.getDisplayInQuantity());
            } else {
                // Clears the text as well as hiding the view, so no value from an earlier binding
                // of this row view is left behind.
                viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_in, "");
            }

            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_out, outQty + stock.getDisplayAvailableQuantity());
            } else {
                viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_labelUnitFactorName_out, "");
            }
        } else if (billType == Constants.BillType.NORMAL.getValue() ||
                billType == Constants.BillType.ORDER.getValue() ||
                billType == Constants.BillType.REJECTED.getValue() ||
                billType == Constants.BillType.REJECTED_ORDER.getValue()||
                billType == Constants.BillType.PUSH.getValue()) {
            // For NORMAL, ORDER, REJECTED, REJECTED_ORDER and PUSH, available stock gets a label
            // prefix; with no stock the view becomes INVISIBLE rather than GONE, so it keeps its
            // space in the row.
            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_labelUnitFactorName, getStringValue(R.string.text_goods_stock1) + transfStr(stock.getDisplayAvailableQuantity()));
            } else {
                viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.INVISIBLE);
                viewHolder.setText(R.id.tv_labelUnitFactorName, "");
            }


            // Shows the first usable price in the order package, base, mid unit; a price counts
            // only when it is not null, not -1 and paired with a non-empty unit name. Example:
            // package price -1 and base price 3.5 with unit "pcs" formats text_goods_price2 with
            // transfStr("3.5") and "pcs".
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

            // A typeInput of 1 picks the edited cart icon; null or any other value picks the plain
            // one.
            if (item.getTypeInput() != null && item.getTypeInput() == 1) {
                viewHolder.setImageBitmap(R.id.iv_car_state, R.drawable.ic_goods_car_edited);
            } else {
                viewHolder.setImageBitmap(R.id.iv_car_state, R.drawable.ic_goods_car);
            }

            // A new listener is made at each binding so it carries this row's position, not the
            // position of an earlier item shown in the same view.
            viewHolder.getView(R.id.lay_select_car).setOnClickListener(new OnBaseClickListener(position));
        } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            // Purchase orders show the available quantity with no label prefix and remove the view
            // from the layout when there is none.
            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(stock.getDisplayAvailableQuantity()));
            } else {
                viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_labelUnitFactorName, "");
            }
        }

        // Runs for every bill type: a typeSelect of 1 shows the checked icon, and null or any
        // other value shows the unchecked one.
        if (item.getTypeSelect() != null && item.getTypeSelect() == 1) {
            viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_cloud_bill_checked);
        } else {
            viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_cloud_bill_unchecked);
        }

        // The color is resolved through the application context from Utils, not through the
        // adapter's own context.
        int highlightColor = ContextCompat.getColor(Utils.getApp(),R.color.pub_match_input_color);
        if (StringUtils.isNotEmpty(keyWord)) {
            String goodName = item.getName();
            if (StringUtils.isNotEmpty(goodName)){
                viewHolder.setText(R.id.tv_goods_name, matcherSearchText(highlightColor, goodName, keyWord));
            }
            String articleNumber = item.getArticleNumber();
            if (StringUtils.isNotEmpty(articleNumber))
                viewHolder.setText(R.id.tv_labelCode, matcherSearchText(highlightColor, articleNumber, keyWord));
        } else {
            // With no keyword, the article number goes through transfStr while the name is set as
            // it is.
            viewHolder.setText(R.id.tv_labelCode, transfStr(item.getArticleNumber()));
            viewHolder.setText(R.id.tv_goods_name, item.getName());
        }

        // The article-number row keeps its space but becomes INVISIBLE when the number is null or
        // empty.
        if (StringUtils.isEmpty(item.getArticleNumber()))
            viewHolder.getView(R.id.layout_articlnum).setVisibility(View.INVISIBLE);
        else
            viewHolder.getView(R.id.layout_articlnum).setVisibility(View.VISIBLE);
    }


    /**
     * Holds the position captured at bind time and forwards each tap to whatever
     * onIViewClickListener is set when the tap happens.
     */
    private class OnBaseClickListener implements View.OnClickListener {

        private int mPosition;

        public OnBaseClickListener(int itemPositon) {
            mPosition = itemPositon;
        }

        @Override
        public void onClick(View v) {
            if (onIViewClickListener != null) {
                onIViewClickListener.onIViewClick(v, mPosition);
            }
        }
    }

    /**
     * Colors every non-overlapping match of keyword by searching lowercased copies and placing the
     * spans at the same offsets in the original text. Pattern.quote keeps characters such as "."
     * or "+" literal. Example: text "Green Tea" with keyword "tea" matches at 6..9, so "Tea" is
     * colored. On any exception, the text comes back with the spans set so far.
     */
    private SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        try {
            Pattern pattern = Pattern.compile(Pattern.quote(keyword.toLowerCase()));
            SpannableString spanText = new SpannableString(text.toLowerCase());
            Matcher matcher = pattern.matcher(spanText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ss;
    }

    private Map<Integer, Integer> searchAllIndex(String string, String pattern) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        int begin = 0;
        int index = string.indexOf(pattern);
        if (index != -1) {
            map.put(index, index + pattern.length());
        }
        while (index != -1) {
            begin = index + 1;
            index = string.indexOf(pattern, begin);
            if (index != -1) {
                map.put(index, index + pattern.length());
            }
        }
        return map;

    }

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }
}
