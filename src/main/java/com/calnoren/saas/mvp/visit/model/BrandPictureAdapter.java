/*
 * Shows a VisitGroup's watermark pictures as fixed-height RecyclerView cells, with an add-photo
 * cell at adapter position 0 unless isSignOut is set. The adapter reads and changes the group's
 * watermark list in place: resetSelectCount clears selection flags and removeSelectedItems deletes
 * selected entries, and neither calls a notify method, so the caller must refresh the view
 * afterwards, as after setBrand. Picture and add-photo clicks go to the
 * OnPictureItemClickListener, which must be set before the first click. selectCount is only stored
 * here; the caller keeps it current through setSelectCount.
 */
package com.calnoren.saas.mvp.visit.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.pojo.server.VisitGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrandPictureAdapter
        extends RecyclerView.Adapter<BrandPictureAdapter.CustomerVisitPicViewHolder> {

    private LayoutInflater mInflater;
    private VisitGroup mBrand;
    private OnPictureItemClickListener mOnPictureItemClickListener;
    private int itemSize;
    private boolean isSignOut;
    private boolean isSelectMode;
    private int selectCount;

    public BrandPictureAdapter(Context context, VisitGroup brand, boolean isSignOut) {
        mInflater = LayoutInflater.from(context);
        this.mBrand = brand;
        this.isSignOut = isSignOut;

        float spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // One third of the screen width minus two 3dp gaps; on a 1080px screen at density 3 each
        // gap is 9px, giving (1080 - 18) / 3 = 354px per cell height.
        itemSize = (int) ((ScreenUtils.getScreenWidth() - spacing * 2) / 3.0f);
    }

    public void setBrand(VisitGroup brand) {
        this.mBrand = brand;
    }

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;

        // Leaving select mode clears every selected flag and zeroes selectCount; entering it keeps
        // existing flags.
        if (!isSelectMode) {
            resetSelectCount();
        }
    }

    public boolean isSelectMode() {
        return this.isSelectMode;
    }

    public int getSelectCount() {
        return this.selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    @Override
    public int getItemCount() {
        // With 5 pictures this returns 6 in normal mode because of the add-photo cell, and 5 when
        // isSignOut is set; a missing group or list gives 0.
        if (mBrand == null || mBrand.getWaterMarkList() == null) {
            return 0;
        } else {
            if (isSignOut) {
                return mBrand.getWaterMarkList().size();
            } else {
                return mBrand.getWaterMarkList().size() + 1;
            }
        }
    }

    /** 获取真实图片个数 */
    public int getRealItemCount() {
        if (isSignOut) {
            return getItemCount();
        } else {
            return getItemCount() - 1;
        }
    }

    public void resetSelectCount() {
        if (mBrand == null || mBrand.getWaterMarkList() == null) {
            return;
        }

        for (WaterMark item : mBrand.getWaterMarkList()) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        selectCount = 0;
    }

    /**
     * Returns the removed pictures in list order, or null when there is no list; selectCount is
     * left unchanged.
     */
    public List<WaterMark> removeSelectedItems() {
        if (mBrand == null || mBrand.getWaterMarkList() == null) {
            return null;
        }

        List<WaterMark> removedList = new ArrayList<>();

        Iterator<WaterMark> iterator = mBrand.getWaterMarkList().iterator();
        while (iterator.hasNext()) {
            WaterMark item = iterator.next();
            if (item.isSelected()) {
                removedList.add(item);
                // Removing through the iterator keeps the traversal valid; removing from the list
                // directly inside the loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }

        return removedList;
    }

    @Override
    public CustomerVisitPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                mInflater.inflate(R.layout.list_item_brand_picture, parent, false);
        return new CustomerVisitPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerVisitPicViewHolder holder, int position) {
        // The height is reapplied on every bind because holders are recycled across positions.
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = itemSize;
        holder.container.setLayoutParams(params);

        // Adapter positions are shifted past the add-photo cell: in normal mode position 3 reads
        // watermark index 2, while in sign-out mode positions map one to one.
        if (isSignOut || position != 0) {
            if (!isSignOut) {
                position -= 1;
            }

            final WaterMark mark = mBrand.getWaterMarkList().get(position);

            if (isSelectMode) {
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.selectImg.setImageResource(
                        mark.isSelected() ? R.drawable.icon_brand_pic_selected
                                : R.drawable.icon_brand_pic_unselected);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }

            // Captured after the shift, so the listener receives the watermark list index rather
            // than the adapter position.
            final int tempPosition = position;
            if (mark == null) {
                holder.picImg.setImageResource(R.drawable.customer_goods);
            } else if (StringUtils.isNotEmpty(mark.getServerPathThumb())) {
                ImageHelper.loadImage(holder.picImg, mark.getServerPathThumb(),
                        R.color.common_placeholder, R.drawable.customer_goods);
            } else if (StringUtils.isNotEmpty(mark.getServerPath())) {
                ImageHelper.loadImage(holder.picImg, mark.getServerPath(),
                        R.color.common_placeholder, R.drawable.customer_goods);
            } else if (StringUtils.isNotEmpty(mark.getLocalPath())) {
                ImageHelper.loadImage(holder.picImg,
                        "file://" + mark.getLocalPath(), R.color.common_placeholder,
                        R.drawable.customer_goods);
            } else {
                holder.picImg.setImageResource(R.drawable.customer_goods);
            }

            holder.picImg.setOnClickListener(v -> {
                if (mark == null) {
                    return;
                }
                mOnPictureItemClickListener.onPictureItemClick(mark, tempPosition);
            });
        } else {
            // The add-photo cell never shows the selection icon, even in select mode.
            holder.picImg.setImageResource(R.drawable.add_photo);
            holder.picImg.setOnClickListener(v -> mOnPictureItemClickListener.onAddPictureClick());
            holder.selectImg.setVisibility(View.GONE);
        }
    }

    class CustomerVisitPicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container_layout) RelativeLayout container;
        @BindView(R.id.pic_img) ImageView picImg;
        @BindView(R.id.select_icon) ImageView selectImg;

        public CustomerVisitPicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnPictureItemClickListener(OnPictureItemClickListener mOnPictureItemClickListener) {
        this.mOnPictureItemClickListener = mOnPictureItemClickListener;
    }

    public interface OnPictureItemClickListener {

        void onPictureItemClick(WaterMark item, int position);

        void onAddPictureClick();
    }
}
