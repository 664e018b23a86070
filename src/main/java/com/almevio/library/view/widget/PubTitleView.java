package com.almevio.library.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.library.R;

/**
 * 公共标题栏：左侧返回（默认关闭所在 Activity），中间标题，右侧按钮区 pub_title_right
 */
public class PubTitleView extends LinearLayout {

    private ImageView mBackImage;
    private TextView mTitleText;
    private LinearLayout mRightLayout;

    public PubTitleView(Context context) {
        this(context, null);
    }

    public PubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.color.pub_title_bg_color);
        }
        LayoutInflater.from(context).inflate(R.layout.pub_title_view_layout, this, true);
        mBackImage = findViewById(R.id.pub_title_back);
        mTitleText = findViewById(R.id.pub_title_text);
        mRightLayout = findViewById(R.id.pub_title_right);
        mBackImage.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public ImageView getTitleBackImage() {
        return mBackImage;
    }

    /**
     * 在右侧按钮区追加一个图片按钮
     */
    public ImageView addRightImageButton(int drawableResId, OnClickListener listener) {
        ImageView imageView = new ImageView(getContext());
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(drawableResId);
        imageView.setOnClickListener(listener);
        mRightLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
