/*
 * A RecyclerView adapter that shows one cell per image record. Each cell loads the thumbnail, or
 * the original URL when the thumbnail is empty. It shows a group picture count and group name only
 * when the record has both a group id and a group name. Taps on the picture go to the listener
 * with the position and the record. The adapter keeps the list it is given and reads it on every
 * bind.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.mvp.visitorder.OriginalAndThumbnailDTO;

import java.util.ArrayList;

/**
 * 陈列照片适配器
 */
public class VisitRecordImageAdapter extends RecyclerView.Adapter<VisitRecordImageAdapter.ImgViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<OriginalAndThumbnailDTO> mData;

    private VisitRecordImageRecyclerView.OnImgItemClickListener onImgClickListener;

    public VisitRecordImageAdapter(Context context, ArrayList<OriginalAndThumbnailDTO> datas) {
        this.mContext = context;
        this.mData = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items rather than failing.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.visit_record_item_brand_group, parent, false);
        ImgViewHolder holder = new ImgViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImgViewHolder holder, final int position) {
        final OriginalAndThumbnailDTO item = mData.get(position);
        // A null entry leaves the holder without any new binding.
        if (item == null) return;

        // Unlike ThreeMoreImageView, the original URL is used whole here, without being cut at
        // '&'.
        if (StringUtils.isEmpty(item.getThumbnailUrl())) {
            ImageHelper.loadImage(holder.picImg, item.getOriginalUrl(), R.color.common_placeholder, R.drawable.customer_goods);
        } else {
            ImageHelper.loadImage(holder.picImg, item.getThumbnailUrl(), R.color.common_placeholder, R.drawable.customer_goods);
        }

        // Both fields must be non-empty. A record with an id but no name shows neither the count
        // nor the name.
        if (StringUtils.isNotEmpty(item.getGroupId()) && StringUtils.isNotEmpty(item.getGroupName())) {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.picCountTxt.setText(String.valueOf(item.getGroupImgSize()));
            holder.brandNameTxt.setVisibility(View.VISIBLE);
            holder.brandNameTxt.setText(item.getGroupName());
        } else {
            holder.countLayout.setVisibility(View.GONE);
            holder.brandNameTxt.setVisibility(View.GONE);
        }

        // Each bind installs a new listener that captures this position and record. The listener
        // field is read at tap time, so a listener set after binding still applies.
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickListener != null) {
                    onImgClickListener.onImgItemClick(position, item);
                }
            }
        });
    }

    public void setOnImgClickListener(VisitRecordImageRecyclerView.OnImgItemClickListener listener) {
        this.onImgClickListener = listener;
    }

    static class ImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pic_img)
        ImageView picImg;
        @BindView(R.id.brand_item_count_layout)
        LinearLayout countLayout;
        @BindView(R.id.count_of_brand_pic_txt)
        TextView picCountTxt;
        @BindView(R.id.brand_name_txt)
        TextView brandNameTxt;

        public ImgViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the four @BindView fields from itemView through the generated
            // binding class.
            ButterKnife.bind(this, itemView);
        }
    }

}
