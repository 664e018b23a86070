/*
 * Generic list adapter that keeps a data list and a row layout id, and leaves row binding to
 * subclasses through convert. getView gets a row holder from IHodlerHelper, lets the subclass fill
 * it, and returns the holder's view. removeItem first runs a 300 ms collapse animation on the row.
 * Only when that animation ends does it remove the data, flag the holder for re-inflation, refresh
 * the list and call an optional layout callback.
 */
package com.calnoren.saas.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class IBaseAdapter<T> extends BaseAdapter {

    public List<T> mDatas;

    protected Context mContext;

    protected int mItemLayoutId;

    protected LayoutInflater mInflater;

    /**
     * -1 stands for no selected row until setSelectPosition stores one.
     */
    protected int selectPosition = -1;

    /**
     * transfStr returns this for text that is missing.
     */
    public static final String VALUE_NULL = "";

    public IBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (mDatas == null)
            return 0;
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0..size-1 yields null, and getView then passes that null to convert
        // as the item.
        if (position < 0 || position >= mDatas.size())
            return null;
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids of later rows shift down by one after removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IHodlerHelper holder = getViewHolder(position, convertView, parent);
        // convert gets the raw convertView as well as the holder, but the row returned is the
        // holder's view.
        convert(holder, convertView, getItem(position), position);

        return holder.getConvertView();
    }

    private IHodlerHelper getViewHolder(int position, View convertView, ViewGroup parent) {
        return IHodlerHelper.getInstance(mContext, convertView, parent, mItemLayoutId, position);
    }

    public abstract void convert(IHodlerHelper helper, View convertView, T item, int position);

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    /**
     * 移除item
     *
     * @param position
     * @param deleteCallBack 删除后更新的布局
     */
    public void removeItem(final int position, final View v, final DeleteItemCallBackListener deleteCallBack) {

        // The data is removed only when the animation ends, so position must still point at the
        // same item then, and v must carry an IHodlerHelper as its tag.
        collapse(v, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mDatas.remove(position);
                IHodlerHelper holder = (IHodlerHelper) v.getTag();
                // The collapsed row ends GONE with a reduced layout height, so its holder is
                // flagged for re-inflation before the list is refreshed.
                holder.isNeedInflate = true;
                notifyDataSetChanged();
                // 删除后重新更新布局
                if (deleteCallBack != null)
                    deleteCallBack.updateLayout();

            }
        });
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // Read once before animating; for a 120 px row at interpolatedTime 0.25 the height becomes
        // 120 - 30 = 90.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // On the last frame the view is hidden instead of being given height 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true marks this animation as one that changes the view's layout
                // bounds.
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }

        anim.setDuration(300);
        v.startAnimation(anim);
    }

    public interface DeleteItemCallBackListener {
        void updateLayout();
    }

    protected String getStringValue(int resourceId) {
        return mContext.getString(resourceId);
    }

    protected String transfStr(String str) {
        // The literal text "null" is treated like null or empty and becomes VALUE_NULL.
        if (str == null || str.length() == 0 || str.equals("null"))
            return VALUE_NULL;
        return str;
    }
}
