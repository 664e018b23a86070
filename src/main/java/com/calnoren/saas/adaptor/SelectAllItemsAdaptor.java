/*
 * Shows a mixed list in which RightBean items become checkable rows (icon, name, check mark) and
 * String items become plain title rows, each using its own layout. Which rows are checked comes
 * from the selected_rightBean list, matched by nameId through RightManger. addSelect and
 * removeSelect change that list, and callers refresh the view afterwards. Each getView call fills
 * the shared viewHolder and adapterBean fields, which setVisible_select then reads, so the two
 * must run in that order for one row.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.right.RightManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择Adaptor 显示类
 */
public class SelectAllItemsAdaptor extends BaseAdapter {

    /**
     * [ android属性 ]
     */
    private Context context;

    /**
     * Maps a bean id to whether its mark is shown; it is looked up with the current adapterBean's
     * getId.
     */
    private Map<Integer, Boolean> selecteds;//用来控制选择Item的显示隐藏

    /**
     * May be null until it is set or until getSelecteds_RightBean creates it.
     */
    private List<RightBean> selected_rightBean;// 选中了的

    private List<Object> dataList;
    /**
     * [ 属性 ]
     */

    public Map<Integer, Boolean> getSelecteds() {
        return selecteds;
    }

    public void setSelecteds(Map<Integer, Boolean> selecteds) {
        this.selecteds = selecteds;
    }

    public void setSelecteds_RightBean(List<RightBean> selects) {
        this.selected_rightBean = selects;
    }

    /**
     * Creates an empty list on the first call when none was set, so callers always get a non-null
     * list they can add to.
     */
    public List<RightBean> getSelecteds_RightBean() {
        if (selected_rightBean == null)
            selected_rightBean = new ArrayList<RightBean>();
        return selected_rightBean;
    }

    /**
     * Expects the list to exist already, through setSelecteds_RightBean or getSelecteds_RightBean;
     * with a null list the add throws NullPointerException.
     */
    public void addSelect(RightBean item) {
        this.selected_rightBean.add(item);
    }

    public void removeSelect(RightBean item) {
        // Nothing can be removed from a null or empty list, so RightManger is only called when
        // entries exist. It receives the item's nameId rather than the item itself.
        if (this.selected_rightBean != null && !this.selected_rightBean.isEmpty()) {
            RightManger.removeRightBean_nameId(item.getNameId(), selected_rightBean);
        }
    }

    public List<Object> getDataList() {
        return dataList;
    }

    public void setDataList(List<Object> dataList) {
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
        ImageView icon;
        TextView nameTv;
        ImageView selected;
        TextView titleTv;// 展示类型
    }

    /**
     * [ 其他参数 ]
     */
    Object obj;
    RightBean adapterBean;// 数据对象

    public SelectAllItemsAdaptor(Context context, List<Object> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        if (dataList == null) {
            return null;
        }

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position, whether the row is a bean or a title.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // obj and viewHolder are fields reused by every call. setVisible_select reads viewHolder,
        // so both must hold the row being bound.
        obj = getItem(position);
        viewHolder = new ViewHolder();

        // Each call inflates a new row and ignores the recycled convertView, so a title view is
        // never reused for a bean row or the other way round.
        if (obj instanceof RightBean) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_allitems_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            adapterBean = (RightBean) obj;

            viewHolder.icon.setImageResource(adapterBean.getIcon());
            viewHolder.nameTv.setText(adapterBean.getNameId());
            // The bean id is carried as the tag of the name view.
            viewHolder.nameTv.setTag(adapterBean.getId());

            setVisible_select(adapterBean);

        } else if (obj instanceof String) {
            // Title rows use the second layout and only set its text; they have no icon or check
            // mark.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_allitems_item2, parent, false);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.titleTv.setText((String) obj);

        }
        // For an item that is neither a RightBean nor a String, the convertView passed in is
        // returned unchanged, and it may be null.
        return convertView;
    }

    private void setVisible_select(RightBean each) {

        // The checked state depends on the RightManger result for this bean's nameId against the
        // selected list.
        boolean isHaveThis = RightManger.isExistRightBean_nameId(each.getNameId(), selected_rightBean);

        // A null or empty selection draws every bean row unchecked; otherwise the green hook shows
        // only for beans found in the list.
        if (this.selected_rightBean == null || this.selected_rightBean.isEmpty()) {
            viewHolder.selected.setImageResource(R.drawable.checkbox_normal);
        } else if (isHaveThis) {
            viewHolder.selected.setImageResource(R.drawable.checkbox_greenhook_pressed);
        } else {
            viewHolder.selected.setImageResource(R.drawable.checkbox_normal);
        }
    }

    /**
     * Shows or hides the mark from the selecteds map for the current adapterBean. An id absent
     * from the map counts as unselected.
     */
    private void setVisible_select_less21() {
        if (selecteds.get(adapterBean.getId()) != null && selecteds.get(adapterBean.getId())) {
            viewHolder.selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selected.setVisibility(View.INVISIBLE);
        }
    }

}
