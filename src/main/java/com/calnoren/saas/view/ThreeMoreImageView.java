/*
 * Shows up to three thumbnails from a list of image records, plus a "more" text that appears once
 * the list holds four or more entries, and hides itself when the list is null or empty.
 * Construction inflates the layout into this view and routes taps on the three images and the more
 * text to one callback, which reports index 0, 1, 2 or 3. setImageSrc stores the list and redraws
 * at once. Each thumbnail comes from the record's thumbnail URL, or from its original URL cut at
 * the first '&'.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.mvp.visitorder.OriginalAndThumbnailDTO;

import java.util.List;

public class ThreeMoreImageView extends LinearLayout{
    private ImageView firstImg;
    private ImageView secondImg;
    private ImageView thirdImg;
    private TextView more_text;
    private ImageOnClickListener mImageOnClickListener;
    private List<OriginalAndThumbnailDTO> mImageSrcList;
    private Context mContext;
    private View contentView;

    public ThreeMoreImageView(Context context) {
        this(context, null);
    }

    public ThreeMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // contentView is this view itself and hiding it hides the whole strip.
        contentView = LayoutInflater.from(context).inflate(R.layout.three_more_imge, this);
        initView();
    }

    public void setImageOnClickListener(ImageOnClickListener imageOnClickListener){
        this.mImageOnClickListener = imageOnClickListener;
    }

    private void initView() {
        firstImg = contentView.findViewById(R.id.first_img);
        secondImg = contentView.findViewById(R.id.second_img);
        thirdImg = contentView.findViewById(R.id.third_img);
        more_text = contentView.findViewById(R.id.more_text);

        firstImg.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                setImageClick(0);
            }
        });
        secondImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageClick(1);
            }
        });
        thirdImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageClick(2);
            }
        });
        more_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more text reports index 3. It is only visible when the list holds at least
                // four entries, so the listener must treat 3 as "more" rather than as a fourth
                // image.
                setImageClick(3);
            }
        });
    }

    public void setLayoutParams(){
        // Screen width minus two 10dp margins and six 8dp gaps, split into four. For example, with
        // 1080px width, 30px and 24px: (1080 - 60 - 144) / 4 = 219. Despite the variable's name,
        // the result becomes the view's height.
        int width = (Utils.getScreenWidth(mContext)
                - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_10_dp) * 2
                - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8_dp) * 3 * 2) / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
        lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8_dp);
        // Calls the framework overload that takes LayoutParams, not this no-argument method, so
        // there is no recursion.
        setLayoutParams(lp);
    }

    private void setImageClick(int index){
        // Taps made before a listener is set are dropped.
        if (null != mImageOnClickListener){
            mImageOnClickListener.onClick(index);
        }
    }

    public interface ImageOnClickListener{
        void onClick(int index);
    }

    public void setImageSrc(List<OriginalAndThumbnailDTO> srcList){
        mImageSrcList = srcList;
        updateView();
    }

    private void updateView(){
        // Null and empty lists are treated alike: the strip is removed from layout and no images
        // are loaded.
        if (null == mImageSrcList || mImageSrcList.isEmpty()){
            contentView.setVisibility(GONE);
            return;
        }
        contentView.setVisibility(VISIBLE);
        int listSize = mImageSrcList.size();
        firstImg.setVisibility(VISIBLE);
        String firstPath = getThumbnailUrl(mImageSrcList.get(0));
        ImageHelper.loadImage(firstImg,firstPath,R.drawable.customer_goods);
        if (listSize >=2){
            secondImg.setVisibility(VISIBLE);
            String secondPath = getThumbnailUrl(mImageSrcList.get(1));
            ImageHelper.loadImage(secondImg,secondPath,R.drawable.customer_goods);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the images that remain
            // keep their place in the row.
            secondImg.setVisibility(INVISIBLE);
        }
        if (listSize >= 3){
            thirdImg.setVisibility(VISIBLE);
            String thirdPath = getThumbnailUrl(mImageSrcList.get(2));
            ImageHelper.loadImage(thirdImg,thirdPath,R.drawable.customer_goods);
        } else {
            thirdImg.setVisibility(INVISIBLE);
        }
        // With exactly three images the more text stays invisible; it shows only from four entries
        // on.
        more_text.setVisibility(listSize < 4 ? INVISIBLE : VISIBLE);
    }

    /**
     * Returns null for a null record. A non-empty thumbnail wins; otherwise the original URL is
     * trimmed.
     */
    String getThumbnailUrl(OriginalAndThumbnailDTO originalAndThumbnailDTO) {
        if (originalAndThumbnailDTO == null) {
            return null;
        }
        if (StringUtils.isNotEmpty(originalAndThumbnailDTO.getThumbnailUrl())) {
            return originalAndThumbnailDTO.getThumbnailUrl();
        }
        return getOriginalWithNoPrint(originalAndThumbnailDTO.getOriginalUrl());
    }

    String getOriginalWithNoPrint(String picUrl) {
        if (StringUtils.isEmpty(picUrl)) {
            return null;
        }

        // Keeps only the text before the first '&', e.g. "a.jpg&w=1" gives "a.jpg". A string of
        // only '&' characters splits to an empty array, which the length check turns into null.
        String[] sections = picUrl.split("&");
        if (sections.length > 0) {
            return sections[0];
        }
        return null;
    }
}
