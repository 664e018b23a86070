package com.calnoren.saas.mvp.preview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreViewPageAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mPicPathList;
    private List<View> mViewList;
    /**
     * When true, getItemPosition reports every page as changed, so the pager recreates pages after
     * notifyDataSetChanged; when false, existing pages are kept.
     */
    private boolean mCanModify;

    public PreViewPageAdapter(Context context, List<View> viewList, List<String> picPathList, boolean canModify) {
        this.mContext = context;
        this.mViewList = viewList;
        this.mPicPathList = picPathList;
        this.mCanModify = canModify;
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its View, because instantiateItem returns the View itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns the same list the adapter pages over, so changes to it also change getCount.
     */
    public List<View> getViewList() {
        return mViewList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // getCount follows mViewList only, so a position with no matching path yields no page.
        if (position <0 || position >= mViewList.size() || position >= mPicPathList.size()) {
            return null;
        }
        View mView = mViewList.get(position);
        String path = mPicPathList.get(position);
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            path = "file://" + path;
        }
        PhotoView view = (PhotoView) mView.findViewById(R.id.iv_preview);
        ImageHelper.loadImage(view, path, R.color.black, ImageView.ScaleType.FIT_CENTER);
        // The page must be attached to the container before it is returned, which destroyItem
        // later reverses.
        container.addView(mView);
        view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if(mContext != null && mContext instanceof  Activity) {
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
        return mView;
    }

    @Override
    public int getItemPosition(Object object) {
        if (mCanModify) {
            return POSITION_NONE;
        }

        return POSITION_UNCHANGED;
    }
}
