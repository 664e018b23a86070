/*
 * Shows one or more images in a swipeable pager and, when allowed, lets the user remove images and
 * report which ones were removed. Callers build the launch Intent with one of the
 * getPreviewPicActivityIntent overloads, which put the path list, start position and mode flags
 * into extras. onCreate reads them, makes one page view per path and hands views and paths to
 * PreViewPageAdapter. A DataSetObserver on that adapter keeps the page counter text current.
 * Deleting removes the current path and page and records the path, and onBackPressed returns the
 * recorded paths as the activity result.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.mvp.preview.PreViewPageAdapter;
import com.calnoren.saas.mvp.visitorder.OriginalAndThumbnailDTO;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicturePreviewActivity extends BaseActivity {
    /**
     * Intent extra keys shared by the factory methods, onCreate and the result Intent that the
     * caller reads.
     */
    public static final String IS_HEAD = "is_head";
    public final static String CAN_MODIFY = "CAN_MODIFY";
    public final static String PICTURE_PATH = "picturePath";
    public final static String CUR_POSITION = "CUR_POSITION";
    public final static String IS_CHANGE = "IS_CHANGE";
    public final static String CHANGE_PIC_PATH = "CHANGE_PIC_PATH";
    @BindView(R.id.pic_list)
    ViewPager picPager;
    @BindView(R.id.page_text)
    TextView mPageText;
    @BindView(R.id.delete)
    TextView mDeleteText;

    private DataSetObserver mDataSetObserver;
    private PreViewPageAdapter mPreViewPageAdapter;
    private ArrayList<String> mPicPathList;
    /**
     * Paths removed so far. It stays null until the first delete, and onBackPressed checks for
     * that before building a result.
     */
    private ArrayList<String> mDeletePicPathList;

    public static Intent getPreviewPicActivityIntent(Context activity,
                                                     ArrayList<String> picturePath, int curPosition,
                                                     boolean isHead, boolean canModify) {
        // Returns null instead of an Intent when there is nothing to show, so callers must check
        // before starting the activity.
        if (picturePath == null || picturePath.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(PICTURE_PATH, picturePath);
        intent.putExtra(CUR_POSITION, curPosition);
        intent.putExtra(IS_HEAD, isHead);
        intent.putExtra(CAN_MODIFY, canModify);
        return intent;
    }

    /**
     * Wraps a single path into a one-element list that starts at position 0. It has no empty
     * check, so a null path is passed on as a list entry.
     */
    public static Intent getPreviewPicActivityIntent(Context mContext, String picturePath, boolean isHead, boolean canModify) {
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(picturePath);

        intent.putExtra(PICTURE_PATH, list);
        intent.putExtra(CUR_POSITION, 0);
        intent.putExtra(IS_HEAD, isHead);
        intent.putExtra(CAN_MODIFY, canModify);
        return intent;
    }

    /**
     * Read-only variant: IS_HEAD and CAN_MODIFY are not set, so onCreate reads both as false and
     * hides the delete button.
     */
    public static Intent getPreviewPicActivityIntent(Context activity,
            ArrayList<OriginalAndThumbnailDTO> pictureALLPath, int curPosition) {
        if (pictureALLPath == null || pictureALLPath.isEmpty()) {
            return null;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (OriginalAndThumbnailDTO dto : pictureALLPath) {
            // Null entries are skipped. Each other DTO adds its original URL, or its thumbnail URL
            // when the original is empty.
            if (dto != null) {
                urls.add(StringUtils.isNotEmpty(dto.getOriginalUrl()) ? dto.getOriginalUrl() : dto.getThumbnailUrl());
            }
        }

        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(PICTURE_PATH, urls);
        intent.putExtra(CUR_POSITION, curPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_preview));
        super.onCreate(savedInstanceState);
        transparentStatusBar();

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        boolean isHead = intent.getBooleanExtra(IS_HEAD, false);
        boolean canModify = intent.getBooleanExtra(CAN_MODIFY, false);
        int curPosition = intent.getIntExtra(CUR_POSITION, 0);
        mPicPathList = intent.getStringArrayListExtra(PICTURE_PATH);
        // A missing or empty path list ends the screen at once, so the code below can count on at
        // least one page.
        if (mPicPathList == null || mPicPathList.isEmpty()) {
            finish();
            return;
        }
        if (canModify) {
            mDeleteText.setVisibility(View.VISIBLE);
            // In head mode the same button is relabelled as a retake action and restyled, but a
            // click on it still runs onDeleteClick.
            if (isHead) {
                mDeleteText.setText(getResources().getString(R.string.retry_take_photo));
                mDeleteText.setTextColor(getResources().getColor(R.color.white));
                mDeleteText.setBackground(getResources().getDrawable(R.drawable.background_ok_btn));
            }
        } else {
            mDeleteText.setVisibility(View.GONE);
        }

        // One inflated page per path. Tapping the photo closes the screen through onBackPressed,
        // so deletions are still reported.
        final List<View> pageViewList = new ArrayList<>();
        for (int i = 0; i < mPicPathList.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.pic_preview_layout, null);
            PhotoView photoView = linearLayout.findViewById(R.id.iv_preview);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            pageViewList.add(linearLayout);
        }

        // Keeps up to three pages on each side of the current one instead of recreating them while
        // swiping.
        picPager.setOffscreenPageLimit(3);
        picPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setPageText(i, pageViewList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        picPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.margin_12_dp));
        mPreViewPageAdapter = new PreViewPageAdapter(PicturePreviewActivity.this, pageViewList, mPicPathList, canModify);
        // Fires after notifyDataSetChanged in onDeleteClick and recomputes the counter from the
        // smaller path list.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setPageText(picPager.getCurrentItem(), mPicPathList.size());
            }
        };
        mPreViewPageAdapter.registerDataSetObserver(mDataSetObserver);
        picPager.setAdapter(mPreViewPageAdapter);

        // A start position that is too large falls back to showing page 1. For example,
        // curPosition 5 with 3 paths labels the pager as page 1 of 3 and leaves it on its first
        // page.
        if (curPosition < pageViewList.size()) {
            setPageText(curPosition, pageViewList.size());
            picPager.setCurrentItem(curPosition);
        } else {
            setPageText(0, pageViewList.size());
        }
        setNavTitle("预览图片");
    }

    private void setPageText(int index, int size) {
        // Turns the zero-based index into a one-based number: index 0 with size 4 formats
        // R.string.page with "1" and "4".
        mPageText.setText((getResources().getString(R.string.page, String.valueOf(index + 1), String.valueOf(size))));
    }

    @OnClick(R.id.delete)
    void onDeleteClick() {
        if (mPicPathList.size() <= 0) {
            return;
        }
        // Reads the path before removing it so it can be recorded. remove(Object) drops the first
        // equal string in the list.
        String path = mPicPathList.get(picPager.getCurrentItem());
        addDeletePath(path);
        mPicPathList.remove(path);

        // Deleting the last image closes the screen at once and returns the deleted paths.
        // Otherwise the page view at the current index is taken out of the adapter's list, tagged
        // Boolean.TRUE, and the adapter is told to refresh.
        if (mPicPathList.size() <= 0) {
            onBackPressed();
        } else {
            if (picPager.getCurrentItem() >= 0) {
                View v = mPreViewPageAdapter.getViewList().remove(picPager.getCurrentItem());
                v.setTag(Boolean.TRUE);
                mPreViewPageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when something was deleted. With no deletions the caller gets
        // Android's default canceled result.
        if (mDeletePicPathList != null && !mDeletePicPathList.isEmpty()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(IS_CHANGE, true);
            resultIntent.putExtra(CHANGE_PIC_PATH, mDeletePicPathList);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate finished early, before the adapter was
        // created.
        if (mPreViewPageAdapter != null) {
            mPreViewPageAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
    }

    private void addDeletePath(String path) {
        if (mDeletePicPathList == null) {
            mDeletePicPathList = new ArrayList<>();
        }
        mDeletePicPathList.add(path);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_layout;
    }
}
