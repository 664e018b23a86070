/*
 * Shows a list of VisitGroup entries as cards, each with the first photo of its watermark list, a
 * photo count and the group name, and forwards taps on the image and the add button to a
 * registered listener. Callers hand in the list with setData() and the sign-out flag with
 * setSignOut(); neither calls a notify method, so the RecyclerView shows changes only after the
 * caller refreshes it. onCreateViewHolder inflates the item layout, and onBindViewHolder looks up
 * the group by position and lets the holder fill the views, reading the adapter's hasSignOut and
 * mContext. getData() puts an empty list in place of a null one, so the count and lookups get a
 * list even before setData().
 */
package com.calnoren.saas.mvp.visit.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.pojo.server.VisitGroup;

import java.util.ArrayList;
import java.util.List;

public class VisitGroupBrandAdapter extends RecyclerView.Adapter<VisitGroupBrandAdapter.CustomerVisitPicViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<VisitGroup> mData;
    /**
     * When true, every card hides its add button whatever photos the group has. It is read at bind
     * time, so a change affects only cards bound afterwards.
     */
    private boolean hasSignOut;

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it are seen here.
     */
    public void setData(List<VisitGroup> data) {
        this.mData = data;
    }

    /**
     * Lazily replaces a null list with an empty one, so getItemCount() reports 0 before any data
     * is set instead of failing.
     */
    public List<VisitGroup> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public void setSignOut(boolean hasSignOut) {
        this.hasSignOut = hasSignOut;
    }

    public VisitGroupBrandAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Called for both the image tap and the add button tap; it is set through
     * setOnBrandItemClickListener().
     */
    private OnBrandItemClickListener mOnBrandItemClickListener;

    @NonNull
    @Override
    public CustomerVisitPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = mInflater.inflate(R.layout.visit_item_brand_group, parent, false);
        CustomerVisitPicViewHolder viewHolder = new CustomerVisitPicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerVisitPicViewHolder holder, int position) {
        // A null element is allowed. bindData() then returns without touching the views, and both
        // click handlers below return early.
        final VisitGroup brand = getData().get(position);
        holder.bindData(brand);

        // The handler is replaced on every bind so that it refers to the brand and position of the
        // current binding.
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brand == null) {
                    return;
                }

                mOnBrandItemClickListener.onBrandItemClick(brand, position);
            }
        });

        holder.addPicTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brand == null) {
                    return;
                }

                mOnBrandItemClickListener.onAddPictureClick(brand, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Non-static inner class so that bindData() can read the adapter's hasSignOut and mContext.
     */
    class CustomerVisitPicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pic_img)
        ImageView picImg;
        @BindView(R.id.brand_item_count_layout)
        LinearLayout countLayout;
        @BindView(R.id.count_of_brand_pic_txt)
        TextView countTxt;
        @BindView(R.id.brand_name_txt)
        TextView brandNameTxt;
        @BindView(R.id.bottom_add_btn)
        TextView addPicTxt;

        public CustomerVisitPicViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching binding class, so all five ids must
            // be present in itemView.
            ButterKnife.bind(this, itemView);
        }

        void bindData(final VisitGroup brand) {
            if (brand == null) {
                return;
            }

            // The cast requires brandNameTxt to sit in a LinearLayout. The bottom margin below is
            // written into this same params object.
            LinearLayout.LayoutParams layoutParam = ((LinearLayout.LayoutParams) brandNameTxt.getLayoutParams());
            //根据签退、添加按钮（签到后是否签退）调整控件样式
            if (hasSignOut) {
                addPicTxt.setVisibility(View.GONE);
                layoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_12_dp);
            } else {
                if (brand.getWaterMarkList() == null || brand.getWaterMarkList().isEmpty()) {
                    addPicTxt.setVisibility(View.GONE);
                    layoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_12_dp);
                } else {
                    addPicTxt.setVisibility(View.VISIBLE);
                    layoutParam.bottomMargin = 0;
                }
            }

            brandNameTxt.setText(brand.getGroupName());

            // The count and preview come from the same list that decided the button's visibility
            // above.
            List<WaterMark> photos = brand.getWaterMarkList();
            if (photos != null && !photos.isEmpty()) {
                countLayout.setVisibility(View.VISIBLE);
                // The count is shown as the plain size, so 3 photos give "3".
                String countStr = buildPicCountStr(photos.size());
                countTxt.setText(countStr);

                WaterMark photo = photos.get(0);
                if (photo == null) {
                    picImg.setImageResource(R.drawable.customer_goods);
                } else {
                    if (StringUtils.isNotEmpty(photo.getServerPathThumb())) {
                        ImageHelper.loadImage(picImg, photo.getServerPathThumb(), R.color.common_placeholder, R.drawable.customer_goods);
                    } else if (StringUtils.isNotEmpty(photo.getServerPath())) {
                        ImageHelper.loadImage(picImg, photo.getServerPath(), R.color.common_placeholder, R.drawable.customer_goods);
                    } else if (StringUtils.isNotEmpty(photo.getLocalPath())) {
                        ImageHelper.loadImage(picImg, "file://" + photo.getLocalPath(), R.color.common_placeholder, R.drawable.customer_goods);
                    } else {
                        picImg.setImageResource(R.drawable.customer_goods);
                    }
                }
            } else {
                countLayout.setVisibility(View.GONE);

                // With no photos, the image becomes the add-photo drawable and the count is
                // hidden. Tapping it still goes to onBrandItemClick.
                picImg.setImageResource(R.drawable.add_photo);
            }
        }

        private String buildPicCountStr(int count) {
            return String.valueOf(count);
        }
    }

    public void setOnBrandItemClickListener(OnBrandItemClickListener listener) {
        mOnBrandItemClickListener = listener;
    }

    /**
     * Both callbacks receive the bound group and the adapter position captured when the row was
     * bound.
     */
    public interface OnBrandItemClickListener {
        void onBrandItemClick(VisitGroup VisitGroup, int position);
        void onAddPictureClick(VisitGroup VisitGroup, int position);
    }

}
