/*
 * Base adapter for an ExpandableListView whose groups are each a list of children, since child
 * counts and child lookups cast the group to a raw List. Group and child views come from
 * IHodlerHelper.getInstance, given the recycled convertView and a layout id, and subclasses fill
 * them in convertGroup and convertChild. Group and child ids are their positions.
 */
package com.calnoren.saas.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 不可编辑的bean adater
 */

public abstract class IBaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    /**
     * groupid 和 childid ，默认都不选中
     */
    protected int selectGroupPosition = -1;
    /**
     * Selected group and child for subclasses; -1 means nothing is selected, and this class never
     * changes them.
     */
    protected int selectChildPosition = -1;

    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Group list used as passed in; it is public, so callers can replace or edit it and must then
     * notify the adapter.
     */
    public List<G> mDatas;
    protected int mItemChildLayoutId;
    protected int mItemGroupLayoutId;

    public IBaseExpandableAdapter(Context context,
                                  List<G> groups,
                                  int groupLayoutId, int childLayoutId) {
        super();
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDatas = groups;
        this.mItemGroupLayoutId = groupLayoutId;
        this.mItemChildLayoutId = childLayoutId;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each G must be a List, or this cast throws ClassCastException.
        return ((List) mDatas.get(groupPosition)).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group object, which getGroupView casts to G.
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) mDatas.get(groupPosition)).get(childPosition);
    }

    private IHodlerHelper getViewHolder(final int position, View convertView, ViewGroup parent, int layoutId) {
        // Passes the position and layout id along with convertView, leaving view reuse to
        // IHodlerHelper.
        return IHodlerHelper.getInstance(mContext, convertView, parent, layoutId, position);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        IHodlerHelper viewHolder = getViewHolder(groupPosition, convertView, parent, mItemGroupLayoutId);
        G bean = (G) getGroup(groupPosition);
        convertGroup(viewHolder, bean, groupPosition);
        return viewHolder.getConvertView();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // For children the position handed to the helper is childPosition alone, without the group
        // index.
        IHodlerHelper viewHolder = getViewHolder(childPosition, convertView, parent, mItemChildLayoutId);
        C bean = (C) getChild(groupPosition, childPosition);
        convertChild(viewHolder, bean, groupPosition, childPosition, isLastChild);
        return viewHolder.getConvertView();
    }

    /**
     * Called for every child row, including recycled ones, so implementations must set each view
     * they use rather than rely on earlier state.
     */
    public abstract void convertChild(IHodlerHelper holder, C childitem, int groupPosition, int childPosition, boolean isLastChild);

    public abstract void convertGroup(IHodlerHelper holder, G groupItem, int groupPosition);
}
