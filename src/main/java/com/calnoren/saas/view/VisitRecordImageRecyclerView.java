/*
 * A horizontal image strip with 12dp spacing between items. setData builds a new adapter for each
 * list given. setOnImgClickListener only reaches the adapter that exists at the time it is called,
 * so it must be called after setData, and again after each later setData.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.visitorder.OriginalAndThumbnailDTO;

import java.util.ArrayList;

/**
 * 陈列照片recyclerview
 */
public class VisitRecordImageRecyclerView extends RecyclerView {

    private Context mContext;

    private VisitRecordImageAdapter mAdapter;

    public VisitRecordImageRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public VisitRecordImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public VisitRecordImageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Spacing is added once per construction, because init runs from each constructor.
        addItemDecoration(new RecyclerViewSpacesItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.margin_12_dp)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public void setData(ArrayList<OriginalAndThumbnailDTO> datas) {
        // A new adapter replaces the old one, so a listener set earlier does not carry over.
        mAdapter = new VisitRecordImageAdapter(mContext, datas);
        setAdapter(mAdapter);
    }

    public void setOnImgClickListener(OnImgItemClickListener listener) {
        // Before the first setData there is no adapter, and the listener is silently dropped.
        if (mAdapter != null) {
            mAdapter.setOnImgClickListener(listener);
        }
    }

    public interface OnImgItemClickListener {

        void onImgItemClick(int position, OriginalAndThumbnailDTO data);
    }

}
