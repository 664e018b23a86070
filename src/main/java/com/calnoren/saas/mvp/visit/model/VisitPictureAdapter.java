/*
 * Lists WaterMark photos as image tiles and reports a tap on a tile to a registered listener. The
 * caller supplies the list through setData(), which keeps it by reference and sends no change
 * notification, and the listener through setOnPreViewPictureListener(). onBindViewHolder takes the
 * photo at a position, lets the holder pick an image source, and installs the click handler.
 * getData() turns a null list into an empty one, so the item count starts at 0.
 */
package com.calnoren.saas.mvp.visit.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class VisitPictureAdapter extends RecyclerView.Adapter<VisitPictureAdapter.CustomerVisitPicViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setData() is called. Reads go through getData(), which supplies an empty
     * list in that case.
     */
    private List<WaterMark> mData;

    /**
     * Receives tile taps. Tiles bound to a null photo do not call it.
     */
    private OnPictureItemClickListener mOnPictureItemClickListener;

    public VisitPictureAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<WaterMark> data) {
        mData = data;
    }

    public List<WaterMark> getData() {
        if (mData == null) {
            mData = new ArrayList<WaterMark>();
        }
        return mData;
    }

    @NonNull
    @Override
    public CustomerVisitPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.visit_item_pic, parent, false);
        CustomerVisitPicViewHolder viewHolder = new CustomerVisitPicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerVisitPicViewHolder holder, int position) {
        // Null entries are allowed and show the default goods image.
        final WaterMark photo = getData().get(position);
        holder.bindData(photo);

        // The handler is reassigned on each bind so that a recycled holder reports the photo it
        // currently shows.
        holder.mIvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photo == null) {
                    return;
                }

                mOnPictureItemClickListener.onPictureItemClick(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    class CustomerVisitPicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView mIvPic;

        public CustomerVisitPicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A null photo still resets the image, so a recycled holder does not keep showing the
         * previous photo.
         */
        void bindData(final WaterMark photo) {
            if (photo == null) {
                mIvPic.setImageResource(R.drawable.customer_goods);
                return;
            }
            if (StringUtils.isNotEmpty(photo.getServerPathThumb())) {
                ImageHelper.loadImage(mIvPic, photo.getServerPathThumb(), R.color.common_placeholder, R.drawable.customer_goods);
            } else if (StringUtils.isNotEmpty(photo.getServerPath())) {
                ImageHelper.loadImage(mIvPic, photo.getServerPath(), R.color.common_placeholder, R.drawable.customer_goods);
            } else if (StringUtils.isNotEmpty(photo.getLocalPath())) {
                ImageHelper.loadImage(mIvPic, "file://" + photo.getLocalPath(), R.color.common_placeholder, R.drawable.customer_goods);
            } else {
                mIvPic.setImageResource(R.drawable.customer_goods);
            }
        }
    }

    public void setOnPreViewPictureListener(OnPictureItemClickListener listener){
        mOnPictureItemClickListener = listener;
    }

    public interface OnPictureItemClickListener {
        void onPictureItemClick(WaterMark photo);
    }
}
