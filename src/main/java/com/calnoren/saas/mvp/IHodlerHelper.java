package com.calnoren.saas.mvp;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.Bitmap;

/**
 * ListView 行复用助手：convertView 的 tag 保存本对象，控件查找结果按 id 缓存
 */
public class IHodlerHelper {

    /**
     * 行被删除动画收起后置为 true，下次不再复用该行
     */
    public boolean isNeedInflate = false;

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private IHodlerHelper(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static IHodlerHelper getInstance(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof IHodlerHelper) {
            IHodlerHelper holder = (IHodlerHelper) convertView.getTag();
            if (!holder.isNeedInflate) {
                holder.mPosition = position;
                return holder;
            }
        }
        return new IHodlerHelper(context, parent, layoutId, position);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * @param text 文字资源 id（Integer）或文字；null 显示为空
     */
    public IHodlerHelper setText(int viewId, Object text) {
        TextView view = getView(viewId);
        if (text == null) {
            view.setText("");
        } else if (text instanceof Integer) {
            view.setText(mContext.getResources().getString((Integer) text));
        } else if (text instanceof Spanned) {
            view.setText((Spanned) text);
        } else if (text instanceof CharSequence) {
            view.setText((CharSequence) text);
        } else {
            view.setText(String.valueOf(text));
        }
        return this;
    }

    /**
     * @param resource 图片资源 id（Integer）或 Bitmap
     */
    public IHodlerHelper setImageBitmap(int viewId, Object resource) {
        ImageView view = getView(viewId);
        if (resource instanceof Integer) {
            view.setImageResource((Integer) resource);
        } else if (resource instanceof Bitmap) {
            view.setImageBitmap((Bitmap) resource);
        }
        return this;
    }
}
