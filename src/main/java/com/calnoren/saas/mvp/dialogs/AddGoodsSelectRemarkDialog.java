/*
 * Lets the user pick a remark for a goods line. initData takes the remarks from BillService, or
 * the three built-in ones when that returns null or an empty array, then drops one "其它" entry and
 * appends a final entry. The adapter colours that last row blue. A tap on the last row reports
 * OTHER_INPUT, and a tap on any other row reports that row's text. Dismissing the dialog also
 * calls the listener with null, when a listener is set.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.service.BillService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @function  选择商品的备注
 */
public class AddGoodsSelectRemarkDialog extends IBaseFragmentDialog {
    /**
     * Sent to the listener for a tap on the last row, in place of the text shown on that row.
     */
    public static final String OTHER_INPUT = "其它输入";
    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_goods_select_remark_lv;
    }

    private ListView lv_add_goods_remark;//备注选择列表
    /**
     * Used only when BillService returns null or an empty array.
     */
    private final String[] itemRemark = new String[]{"特价", "打折", "陈列"};
    private List<String> remarks;

    private AddGoodsRemarkAdapter adapter;
    @Override
    protected void initData(Bundle savedInstanceState) {
        String[] goodRemark = BillService.getInstance().getGoodRemark();
        remarks = new ArrayList<>();
        if (goodRemark != null && goodRemark.length != 0) {
            // Arrays.asList gives a fixed-size list, so it is copied into the ArrayList to allow
            // the remove and add below.
            remarks.addAll(Arrays.asList(goodRemark));
        } else {
            remarks.addAll(Arrays.asList(itemRemark));
        }
        // List.remove(Object) removes only the first matching "其它" and does nothing if there is
        // none.
        remarks.remove("其它");
        // Appended last, so it sits at index remarks.size()-1, which the click listener and the
        // adapter use to recognise it; with the three built-in remarks that is position 3.
        remarks.add("其他输入");
        adapter =new AddGoodsRemarkAdapter(mContext,remarks,R.layout.dialog_add_goods_select_remark_item);
    }

    @Override
    protected void initView(View view) {
        setNavTitle("选择备注");
        lv_add_goods_remark = (ListView) getView(R.id.lv_add_goods_remark);
    }

    @Override
    protected void initViewData() {
        lv_add_goods_remark.setAdapter(adapter);
        backUp.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        lv_add_goods_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onIViewClickListener != null) {
                    // The extra entry is recognised by position, not by text, so nothing may be
                    // added to the list after it.
                    if(position==(remarks.size()-1)){
                        onIViewClickListener.onIViewClick(view,OTHER_INPUT);
                    }else{
                        onIViewClickListener.onIViewClick(view,remarks.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onIViewClickListener!=null){
            // Runs on every dismissal, including one that follows a selection, so the listener can
            // receive a selected value and then a null call.
            onIViewClickListener.onIViewClick(null);
        }
    }

    private OnIViewClickListener onIViewClickListener;

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }


    public class AddGoodsRemarkAdapter extends IBaseAdapter<String> {
        public AddGoodsRemarkAdapter(Context context, List<String> datas, int layoutItemId) {
            super(context, datas, layoutItemId);
        }

        @Override
        public void convert(IHodlerHelper viewHolderHelper, View convertView, String item,int position) {
            if (item == null) return;
            viewHolderHelper.setText(R.id.tv_remark,item);
           // Both branches set a colour because list rows are reused; setting only the blue one
           // would leave a recycled view blue on an ordinary row.
           if(position==(remarks.size()-1)){
               ((TextView)viewHolderHelper.getView(R.id.tv_remark) ).setTextColor(ContextCompat.getColor(mContext,R.color.blueStatus));
           }else{
               ((TextView)viewHolderHelper.getView(R.id.tv_remark) ).setTextColor(ContextCompat.getColor(mContext,R.color.black));
           }

        }
    }

}
