package com.almevio.library.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.library.R;

/**
 * 列表空数据视图：图片 + 提示文字，可在下方追加自定义 View（如“添加”按钮）
 */
public class PubEmptyView extends LinearLayout {

    private ImageView mEmptyImage;
    private TextView mEmptyText;

    public PubEmptyView(Context context) {
        this(context, null);
    }

    public PubEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pub_empty_view_layout, this, true);
        mEmptyImage = findViewById(R.id.pub_empty_image);
        mEmptyText = findViewById(R.id.pub_empty_text);
    }

    /**
     * 0 表示不显示图片
     */
    public void setEmptyImageRes(int resId) {
        if (resId == 0) {
            mEmptyImage.setVisibility(View.GONE);
        } else {
            mEmptyImage.setVisibility(View.VISIBLE);
            mEmptyImage.setImageResource(resId);
        }
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    public void addEmptyView(View view) {
        addView(view);
    }
}
