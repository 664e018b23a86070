/*
 * Shows a list of image paths in a cover-flow pager, with an "x/n" counter in the title. initViews
 * reads the "picturePaths" extra, creates and loads one PhotoView per path, and gives the list to
 * CoverFlowViewPager. initListener keeps the counter in step with the selected page and wires the
 * close view to onBackPressed, which finishes the screen with a custom exit animation.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.mvp.OnPageSelectListener;
import com.calnoren.saas.view.viewpager.CoverFlowViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicturePreviewVPActivity extends BaseActivity {
     @BindView(R.id.cover)
     CoverFlowViewPager mCover;
     @BindView(R.id.layout_close)
     View layout_close;
    @BindView(R.id.navbar_title_text)
    TextView navbar_title_text;
    /**
     * Filled once in initViews. The page-select listener reads its size for the counter.
     */
    private List<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture_preview);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        initListener();
    }

    private void initViews() {
        images = new ArrayList<>();
        setNavTitle("预览图片");
        if (null != getIntent()) {
            List<String> picturePaths = (List<String>) getIntent().getSerializableExtra("picturePaths");
                images.addAll(picturePaths);
        } else {
            finishThis();
        }
        List<View> list = new ArrayList<>();
        for (String image : images) {
            PhotoView photoView = new PhotoView(this);
            ImageHelper.loadImage(photoView, image);
            list.add(photoView);
        }

        mCover.setViewList(list);
        // Starts at 1/n, for example 1/4 for four images.
        navbar_title_text.setText(String.format("%s/%s", 1, images.size()));
    }

    private void initListener() {
        mCover.setOnPageSelectListener(new OnPageSelectListener() {
            @Override
            public void select(int position) {
                // Only positions inside the list update the counter.
                if (0 <= position && position <= images.size() - 1) {
                    navbar_title_text.setText(String.format("%s/%s", position + 1, images.size()));
                }
            }
        });
        layout_close.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, then applies the exit animation.
        finish();
        overridePendingTransition(0, R.anim.push_center_out);
    }

}
