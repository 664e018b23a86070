/*
 * Shows Dict entries in list_dict_item rows, each row displaying one entry's dictvalue, and reuses
 * rows through a ViewHolder kept in the view's tag. dicttype, set through setDicttype, picks one
 * of three strings for the text of a row when it is first inflated.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.Dict;

import java.util.List;

/**
 * 选择Adaptor 显示类
 */
public class SelectDictAdaptor extends BaseAdapter {

    /**
     * [ android属性 ]
     */
    private Context context;

    /**
     * Defaults to 0. Values 1 and 2 pick their own strings, and any other value falls back to the
     * type-0 string.
     */
    private int dicttype = 0;

    private List<Dict> dataList;

    public int getDicttype() {
        return dicttype;
    }

    /**
     * Affects only rows inflated after the call, since the switch on dicttype runs only when a row
     * is inflated.
     */
    public void setDicttype(int type) {
        this.dicttype = type;
    }

    public List<Dict> getDataList() {
        return dataList;
    }

    public void setDataList(List<Dict> dataList) {
        this.dataList = dataList;
    }

    /**
     * [ 视图 ]
     */
    ViewHolder viewHolder;

    /**
     * [ 控件布局 ]
     */

    private class ViewHolder {
        TextView dictvalue;
    }

    /**
     * [ 其他参数 ]
     */
    Dict dict;

    public SelectDictAdaptor(Context context, List<Dict> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        // A null list counts as empty and yields no rows.
        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public Dict getItem(int position) {

        if (dataList == null) {
            return null;
        }

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 判断convertView是否为空
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_dict_item, parent, false);
            viewHolder.dictvalue = (TextView) convertView.findViewById(R.id.tv_dictdesc);
            // The text is set from dicttype once, when the row is inflated; recycled rows skip
            // this step.
            switch (dicttype) {
                case 1:
                    viewHolder.dictvalue.setText(R.string.text_dict_type1);
                    break;
                case 2:
                    viewHolder.dictvalue.setText(R.string.text_dict_type2);
                    break;
                default:
                    viewHolder.dictvalue.setText(R.string.text_dict_type0);
                    break;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        dict = getItem(position);
        // Each bind sets the row text to the entry's dictvalue, for new and recycled rows alike.
        viewHolder.dictvalue.setText(dict.getDictvalue());


        return convertView;
    }
}
