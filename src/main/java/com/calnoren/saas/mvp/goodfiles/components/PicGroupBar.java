package com.calnoren.saas.mvp.goodfiles.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnoren.saas.R;
import com.calnoren.saas.service.ChooseImageDialog;
import com.calnoren.saas.view.HorizontalListViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片栏：最多 MAX_COUNT 张，元素是服务器图片地址（String）或新拍/新选的本地文件（File），
 * 点加号拍照或从相册选图，点图片预览，点删除移除
 */
public class PicGroupBar extends LinearLayout {

    public static final int MAX_COUNT = 3;

    private final List<Object> mFiles = new ArrayList<>();
    private final HorizontalListViewAdapter mAdapter;
    private final ImageView mAddView;
    private ChooseImageDialog mChooseDialog;

    public PicGroupBar(Context context) {
        this(context, null);
    }

    public PicGroupBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(MAX_COUNT);
        mAdapter = new HorizontalListViewAdapter(context, mFiles, this);
        gridView.setAdapter(mAdapter);
        addView(gridView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        mAddView = new ImageView(context);
        mAddView.setImageResource(R.drawable.icon_add);
        mAddView.setOnClickListener(v -> chooseImage());
        addView(mAddView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mAdapter.myRefresh();
    }

    private void chooseImage() {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseImageDialog()
                    .setNeedCompress(true)
                    .setOnImageChooseListener((path, otherImages) -> {
                        if (path != null && mFiles.size() < MAX_COUNT) {
                            mFiles.add(new File(path));
                            mAdapter.myRefresh();
                            changeCommom();
                        }
                    });
        }
        mChooseDialog.showFast(getContext());
    }

    /**
     * 选图弹窗从 activity 拍照/选相册，结果由 activity 的 onActivityResult 转给这里
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mChooseDialog != null) {
            mChooseDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public List<Object> getFiles() {
        return mFiles;
    }

    public void setFiles(List<Object> files) {
        mFiles.clear();
        if (files != null) {
            mFiles.addAll(files);
        }
        mAdapter.myRefresh();
        changeCommom();
    }

    /**
     * 图片数变化后刷新加号：满了不能再加
     */
    public void changeCommom() {
        mAddView.setVisibility(mFiles.size() < MAX_COUNT ? View.VISIBLE : View.GONE);
    }
}
