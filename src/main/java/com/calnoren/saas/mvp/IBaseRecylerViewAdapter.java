package com.calnoren.saas.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.commons.ViewUtils;

import java.util.List;

/**
 * Recyclerview 的 Adapter 抽象（任意数据类型 T，行布局固定）
 */

public abstract class IBaseRecylerViewAdapter<T>
        extends RecyclerView.Adapter<IBaseRecylerViewAdapter<T>.IBaseRecylerViewHolder> {

    /**
     * View types returned by getItemType. HEAD_LAYOUT only takes effect if a head layout id above
     * 0 was given.
     */
    public static final int HEAD_LAYOUT = 1;
    public static final int CONTENT_LAYOUT = 2;

    /**
     * -1 means nothing is selected. The adapter only stores this value; subclasses decide what it
     * means.
     */
    protected int mSelectPosition = -1;

    /**
     * The caller's list is kept by reference, so changes made to it outside the adapter need a
     * notify call.
     */
    protected List<T> mDatas;

    protected Context mContext;

    private int mHeadResoureLayoutId;
    private int mResoureLayoutId;

    public IBaseRecylerViewAdapter(Context context, int headResoureLayoutId, int resoureLayoutId, List<T> datas) {
        mContext = context;
        mHeadResoureLayoutId = headResoureLayoutId;
        mResoureLayoutId = resoureLayoutId;
        mDatas = datas;
    }

    /**
     * This constructor leaves mHeadResoureLayoutId at 0, so every row inflates the content layout.
     */
    public IBaseRecylerViewAdapter(Context context, int resoureLayoutId, List<T> datas) {
        mContext = context;
        mResoureLayoutId = resoureLayoutId;
        mDatas = datas;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public IBaseRecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        IBaseRecylerViewHolder holder = null;
        // A HEAD_LAYOUT request without a head layout id falls back to the content layout.
        if (viewType == HEAD_LAYOUT && mHeadResoureLayoutId > 0) {
            View view = LayoutInflater.from(mContext).inflate(mHeadResoureLayoutId, parent, false);
            holder = new IBaseRecylerViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(mContext).inflate(mResoureLayoutId, parent, false);
            holder = new IBaseRecylerViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows carry no type of their own: the head layout, when given, is used for the first row.
        return position == 0 && mHeadResoureLayoutId > 0 ? HEAD_LAYOUT : CONTENT_LAYOUT;
    }

    /**
     * Replaces the list by reference; the caller notifies the change.
     */
    public void setData(List<T> datas) {
        mDatas = datas;
    }

    /**
     * Inserts and animates the new row. Positions outside 0..size, or a null list, are silently
     * ignored, and position == size appends.
     */
    public void addData(final int position, T data) {

        if (mDatas == null) {
            return;
        }

        if (position < 0 || position > mDatas.size()) {
            return;
        }

        mDatas.add(position, data);
        notifyItemInserted(position);

        // Rows after the insertion point shift down by one, so they are rebound so that
        // position-based content is refreshed. For example, inserting at 2 into a list of 5 gives
        // size 6 and rebinds rows 2..5. After an append this test is still true, since size is one
        // more than position.
        if (position != mDatas.size()) {
            notifyItemRangeChanged(position, (mDatas.size() - position)); // 防止数据错位
        }
    }

    /**
     * Out-of-range positions are ignored. A null mDatas is not checked here and would throw.
     */
    public void removeData(int position) {

        if (position >= mDatas.size() || position < 0) {
            return;
        }
        mDatas.remove(position);
        notifyItemRemoved(position);

        // Removing the last row makes position equal to size, so no rebind is needed. Otherwise
        // the rows after it are rebound.
        if (position != mDatas.size()) {
            notifyItemRangeChanged(position, (mDatas.size() - position)); // 防止数据错位
        }
    }

    /**
     * No range check: a position outside the list throws.
     */
    public void change(int pos, T data) {
        mDatas.remove(pos);
        mDatas.add(pos, data);
        notifyItemChanged(pos);
    }

    /**
     * Maps null, "" and the literal text "null" to "", so missing values display as blank.
     */
    protected String transfStr(String val) {
        if (val == null || val.length() == 0 || val.equals("null")) {
            return "";
        }
        return val;
    }

    /**
     * Viewholder
     */
    public class IBaseRecylerViewHolder extends RecyclerView.ViewHolder {

        /**
         * 整个convertview
         */
        public View rootConvertView;

        /**
         * Caches findViewById results per id, including null results for ids that are not found.
         */
        private SparseArray<View> mViews;

        public int viewType;

        public IBaseRecylerViewHolder(View rootConvertView, int viewType) {
            super(rootConvertView);
            this.rootConvertView = rootConvertView;
            this.viewType = viewType;
            mViews = new SparseArray<>();
        }

        /**
         * The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = rootConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * 设置TextView内容
         *
         * @param viewId 控件Id
         * @param text   文字资源 int / 文本 String
         */
        public IBaseRecylerViewHolder setText(int viewId, Object text) {

            TextView view = getView(viewId);
            // An Integer is treated as a string resource id. Object types other than Integer,
            // String or Spanned leave the text unchanged.
            if (text instanceof Integer) {
                view.setText(mContext.getResources().getString((int) text));
            } else if (text instanceof String) {
                view.setText("" + text);
            } else if (text instanceof Spanned) {
                view.setText((Spanned) text);
            }
            return this;
        }

        /**
         * 可编辑
         *
         * @param viewId     控件Id
         * @param isEditable 是否可编辑
         * @return
         */
        public IBaseRecylerViewHolder setEditable(int viewId, boolean isEditable) {
            ViewUtils.setEditTextReadOnly((EditText) getView(viewId), isEditable);
            return this;
        }

        /**
         * 设置背景资源
         *
         * @param viewId 控件Id
         * @param resId  资源ID
         * @return
         */
        public IBaseRecylerViewHolder setBackgound(int viewId, int resId) {
            View view = getView(viewId);
            view.setBackgroundResource(resId);
            return this;
        }

        /**
         * The isSelectAllOnFocus argument is not read; select-all is always turned on.
         */
        public IBaseRecylerViewHolder setSelectAllOnFocus(int viewId, boolean isSelectAllOnFocus) {
            EditText view = getView(viewId);
            view.setSelectAllOnFocus(true);
            return this;
        }

        public IBaseRecylerViewHolder setSelection(int viewId) {
            EditText view = getView(viewId);
            // Moves the cursor to the end only while the field has focus and is not empty.
            if (view != null && view.isFocused() && view.length() != 0) {
                view.setSelection(view.length());
            }
            return this;
        }

        public IBaseRecylerViewHolder setTextHint(int viewId, Object hint) {
            TextView view = getView(viewId);
            if (hint instanceof Integer) {
                view.setHint(mContext.getResources().getString((int) hint));
            } else if (hint instanceof String) {
                view.setHint("" + hint);
            } else if (hint instanceof Spanned) {
                view.setHint((Spanned) hint);
            }
            return this;
        }

        /**
         * 设置文字颜色
         *
         * @param viewId  TextView控件ID
         * @param colorID 颜色Id
         * @return
         */
        public IBaseRecylerViewHolder setTVTextColor(int viewId, int colorID) {
            TextView view = getView(viewId);
            int colorRes = ContextCompat.getColor(mContext, colorID);
            view.setTextColor(colorRes);
            return this;
        }

        public IBaseRecylerViewHolder setETTextColor(int viewId, int colorID) {
            EditText view = getView(viewId);
            int colorRes = ContextCompat.getColor(mContext, colorID);
            view.setTextColor(colorRes);
            return this;
        }

        /**
         * 设置ImageView bitmap
         *
         * @param viewId   控件Id
         * @param resource bitmap 资源 | 资源ID
         * @return
         */
        public IBaseRecylerViewHolder setImageBitmap(int viewId, Object resource) {

            ImageView view = getView(viewId);
            // An Integer is decoded as a drawable resource id. Other types leave the image
            // unchanged.
            if (resource instanceof Integer) {
                view.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), (int) resource));
            }
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            }
            return this;
        }
    }
}
