/*
 * Shows one brand group's watermarked visit photos from a ConsumerVisitRecord in a three-column
 * grid. The user can take new photos, preview them, and select and delete them; in sign-out mode
 * the user can also step between the record's groups. initParams validates the intent extras, then
 * builds the grid and adapter, the camera manager and the DAOs, in that order. The record, the
 * current group index and the adapter are shared by every handler, and each photo taken or deleted
 * is written through the WaterMark DAO and sets hasChanged. finishThis turns hasChanged into
 * RESULT_OK or RESULT_CANCELED for the caller that started the screen with REQUEST_CODE_VIEW_PIC.
 */
package com.calnoren.saas.mvp.visit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.FileUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.camera.AppCameraManager;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.VisitRecordDao;
import com.calnoren.saas.dao.WaterMarkDao;
import com.calnoren.saas.mvp.visit.model.BrandPictureAdapter;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.VisitGroup;
import com.calnoren.saas.ui.PicturePreviewActivity;
import com.calnoren.saas.view.GridRecyclerViewDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 品牌照片
 */
public class BrandPictureActivity extends BaseAppActivity<BrandPicturePresenter> implements BrandPictureView {

    /**
     * Used when opening the preview screen; it has the same value as REQUEST_CODE_VIEW_PIC, so
     * preview results pass the request-code check in onActivityResult.
     */
    private static final int REQUEST_CODE_PREVIEW = 1001;
    /**
     * Both open overloads start this screen with this code, and callers can match it to read the
     * RESULT_OK or RESULT_CANCELED set by finishThis.
     */
    public static final int REQUEST_CODE_VIEW_PIC = 1001;

    @BindView(R.id.title_text)
	TextView mTitleTxt;
    @BindView(R.id.menu_text)
	TextView mMenuTxt;
    @BindView(R.id.brand_pic_recycler_view)
	RecyclerView mBrandPictureRecyclerView;
    @BindView(R.id.choose_brand_layout)
	LinearLayout mChooseBrandLayout;
	@BindView(R.id.bottom_delete_txt)
	TextView mBottomDeleteTxt;
	@BindView(R.id.pre_brand_txt)
	TextView mPreBrandTxt;
	@BindView(R.id.next_brand_txt)
	TextView mNextBrandTxt;

    private AppCameraManager mAppCamera;
    /**
     * Index into mRecord's group list of the brand being shown; initIntent and the previous/next
     * handlers keep it between 0 and size - 1.
     */
    private int mCurrentBrandPosition;
    private ConsumerVisitRecord mRecord;
    private VisitRecordDao mVisitRecordDao;
    private BrandPictureAdapter mAdapter;
    private WaterMarkDao mWaterMarkDao;
    /**
     * Set whenever a photo is taken or deleted; finishThis maps it to the activity result.
     */
    private boolean hasChanged = false;
    private String mConsumerName;
    private String mAddress;
    /**
     * In sign-out mode the menu is hidden, previews use server paths, and the brand navigation bar
     * can be shown.
     */
    private boolean isSignOut;

    /**
     * Bundle from onCreate, handed to the camera manager when initAppCameraManager builds it.
     */
    private Bundle mSavedState;

    /**
     * Starts the screen for a result, passing the record, the group index, the customer name and
     * address copied into new watermarks, and the sign-out flag.
     */
    public static void open(Activity activity, ConsumerVisitRecord record, int currentBrandPosition, String consumerName,
									String address, boolean isSignOut) {
        Intent intent = new Intent(activity, BrandPictureActivity.class);
        intent.putExtra("visitRecord", record);
        intent.putExtra("currentBrandPosition", currentBrandPosition);
        intent.putExtra("consumerName", consumerName);
        intent.putExtra("address", address);
        intent.putExtra("isSignOut", isSignOut);
        activity.startActivityForResult(intent, BrandPictureActivity.REQUEST_CODE_VIEW_PIC);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

	/**
	 * Sign-out variant: forces isSignOut to true and passes no customer name or address, so those
	 * extras read as null.
	 */
	public static void open(Activity activity, ConsumerVisitRecord record, int currentBrandPosition) {
		Intent intent = new Intent(activity, BrandPictureActivity.class);
		intent.putExtra("visitRecord", record);
		intent.putExtra("currentBrandPosition", currentBrandPosition);
		intent.putExtra("isSignOut", true);
		activity.startActivityForResult(intent, BrandPictureActivity.REQUEST_CODE_VIEW_PIC);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initAppCameraManager, which restores the camera manager from this bundle.
        mSavedState = savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because mAppCamera stays null when initIntent has finished the screen before
        // initAppCameraManager ran.
        if (mAppCamera != null) {
            mAppCamera.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mAppCamera != null) {
            mAppCamera.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the camera manager first, before the preview-result check below.
        if (mAppCamera != null) {
            mAppCamera.onActivityResult(requestCode, resultCode, data);
        }
        // Preview results also match this check, because REQUEST_CODE_PREVIEW has the same value.
        // CHANGE_PIC_PATH holds the paths to remove from the current group.
        if (requestCode == REQUEST_CODE_VIEW_PIC && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> changePicPath = data.getStringArrayListExtra("CHANGE_PIC_PATH");
            if (changePicPath != null && !changePicPath.isEmpty()) {
                VisitGroup group = mRecord.getGroupList().get(mCurrentBrandPosition);
                if (group != null && group.getWaterMarkList() != null) {
					for (String path : changePicPath) {
						if (StringUtils.isNotEmpty(path)) {
							// Each path removes at most one photo, the first whose local or server
							// path equals it, from both the group list and the database; the
							// iterator allows removal during the loop. Example: path a against
							// photos with local paths a and b leaves only b.
							Iterator<WaterMark> iterator = group.getWaterMarkList().iterator();
							while (iterator.hasNext()) {
								WaterMark item = iterator.next();
								if (path.equals(item.getLocalPath()) || path.equals(item.getServerPath())) {
									hasChanged = true;
									iterator.remove();
									mWaterMarkDao.deleteWaterMarkById(mRecord.getId(), item.getId());
									break;
								}
							}
						}
					}
					// The grid refreshes once after all removals, even when no path matched.
					mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * initIntent may call finish(); the isFinishing check keeps the view, camera and DAO setup
     * from running on invalid extras.
     */
    @Override
    protected void initParams() {
        initIntent(getIntent());
        if (isFinishing()) {
            return;
        }
        initView();
        initAppCameraManager();
        initDao();
    }

    /**
     * Finishes the screen unless there is a record, a non-empty group list, an in-range position
     * and a group with at least one picture; initParams then skips the steps after this one.
     */
    private void initIntent(Intent intent) {
        mConsumerName = intent.getStringExtra("consumerName");
        mAddress = intent.getStringExtra("address");
		isSignOut = intent.getBooleanExtra("isSignOut", false);

        mRecord = (ConsumerVisitRecord) intent.getSerializableExtra("visitRecord");
        if (mRecord == null) {
            finish();
            return;
        }

        List<VisitGroup> groupList = mRecord.getGroupList();
        if (groupList == null || groupList.isEmpty()) {
            finish();
            return;
        }

        mCurrentBrandPosition = intent.getIntExtra("currentBrandPosition", 0);
        // Valid indices run from 0 to size - 1; with 3 groups, an index of 3 or -1 finishes the
        // screen.
        if (mCurrentBrandPosition < 0 || mCurrentBrandPosition > groupList.size() - 1) {
            finish();
            return;
        }

        VisitGroup visitGroup = groupList.get(mCurrentBrandPosition);
        if (visitGroup == null || visitGroup.getWaterMarkList() == null || visitGroup.getWaterMarkList().isEmpty()) {
            finish();
            return;
        }
    }

    private void initView() {
		List<VisitGroup> groupList = mRecord.getGroupList();
		// Hidden in sign-out mode, so select mode and deletion can't be entered from the menu
		// there.
		mMenuTxt.setVisibility(isSignOut ? View.GONE : View.VISIBLE);
		mBrandPictureRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
		GridRecyclerViewDecoration decoration = new GridRecyclerViewDecoration(this);
		// Spacing is 3dp converted to pixels and truncated to an int; at a density of 2.0 that
		// gives 6 px.
		decoration.setSpacingSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		mBrandPictureRecyclerView.addItemDecoration(decoration);
		VisitGroup visitGroup = groupList.get(mCurrentBrandPosition);
		mTitleTxt.setText(visitGroup.getGroupName());
		// The adapter holds the current group; the previous/next handlers swap in another group
		// with setBrand.
		mAdapter = new BrandPictureAdapter(this, visitGroup, isSignOut);
		mAdapter.setOnPictureItemClickListener(new BrandPictureAdapter.OnPictureItemClickListener() {
			@Override
			public void onPictureItemClick(WaterMark waterMark, int position) {
				// In select mode a tap toggles the photo's selected flag and moves the adapter's
				// count by one, so the delete label shows the right number.
				if (mAdapter.isSelectMode()) {
					if (waterMark.isSelected()) {
						waterMark.setSelected(false);
						mAdapter.setSelectCount(mAdapter.getSelectCount() - 1);
					} else {
						waterMark.setSelected(true);
						mAdapter.setSelectCount(mAdapter.getSelectCount() + 1);
					}
					mAdapter.notifyDataSetChanged();
					updateDeleteTxt();
				} else {
				    if (mRecord == null || mRecord.getGroupList() == null) {
				        return;
                    }

                    VisitGroup vgroup = mRecord.getGroupList().get(mCurrentBrandPosition);
				    if (vgroup == null || vgroup.getWaterMarkList() == null) {
				        return;
                    }

					// The preview list holds server paths in sign-out mode and local paths
					// otherwise, in list order, and opens at the tapped position; the last
					// argument is true only outside sign-out mode.
					ArrayList<String> photoList = new ArrayList<>();
					for (WaterMark item : vgroup.getWaterMarkList()) {
						photoList.add(isSignOut ? item.getServerPath() : item.getLocalPath());
					}
					Intent intent = PicturePreviewActivity.getPreviewPicActivityIntent(BrandPictureActivity.this, photoList, position,
							false, !isSignOut);
					startActivityForResult(intent, REQUEST_CODE_PREVIEW);
					overridePendingTransition(R.anim.activity_bottom_in, 0);
				}
			}
			
			@Override
			public void onAddPictureClick() {
				// Adding stops when the adapter reports exactly 40 pictures for the brand.
				if (mAdapter.getRealItemCount() == 40) {
					showToast(R.string.tips_can_not_add_more_pic_of_one_brand);
					return;
				}
				
				// When a permission is missing, hasPermission requests it and returns false, so no
				// camera starts on this tap.
				if (hasPermission()) {
					startTakePhoto();
				}
			}
		});
		mBrandPictureRecyclerView.setAdapter(mAdapter);

		// Both updates read mAdapter, so they run after it is created.
		updateChooseBrandLayout();
		updateDeleteTxt();
	}

    protected void initAppCameraManager() {
        mAppCamera = new AppCameraManager(this);
        // Compression is turned on, and state is restored from the bundle kept in onCreate, which
        // is null on a fresh start.
        mAppCamera.setNeedCompress(true);
        mAppCamera.onRestoreInstanceState(mSavedState);
    }

    private void initDao() {
        DaoSession daoSession = DaoSessionUtil.getDaoSession();
        // Without a session both DAOs stay null.
        if (daoSession != null) {
            mVisitRecordDao = daoSession.getVisitRecordDao();
            mWaterMarkDao = daoSession.getWaterMarkDao();
        }
    }

	private void startTakePhoto() {
		// The check flag is set before each capture; the result arrives in cameraCallback.
		mAppCamera.setNeedCheckPic(true);
		mAppCamera.startCamera(cameraCallback);
	}

    private AppCameraManager.CameraCallback cameraCallback = new AppCameraManager.CameraCallback() {

        @Override
        public void onTakeFinish(int tag, String picturePath, String serverPicturePath) {
            // The photo is ignored unless the local file exists; serverPicturePath is not used
            // here.
            if (TextUtils.isEmpty(picturePath) || !FileUtils.isFileExist(picturePath)) {
                return;
            }

            List<VisitGroup> groupList = mRecord.getGroupList();
            if (groupList == null) {
                return;
            }

            VisitGroup group = groupList.get(mCurrentBrandPosition);
            // The constructor gets the current time in milliseconds as a string, and the date
            // field gets a second clock reading; the content is the URL-encoded company text.
            WaterMark waterMark = new WaterMark(String.valueOf(System.currentTimeMillis()));
            waterMark.setRecordId(mRecord.getId());
            waterMark.setGroupId(group.getGroupId());
            waterMark.setGroupName(group.getGroupName());
            waterMark.setLocalPath(picturePath);
            waterMark.setCustomerName(mConsumerName);
            waterMark.setContent(getWaterMarkContent());
			waterMark.setAddress(mAddress);
            waterMark.setDate(String.valueOf(System.currentTimeMillis()));

            // The id returned by insertOrReplace replaces the model's id, so later deletes by
            // item.getId() reach this row; the record row is then updated too.
            waterMark.setId(mWaterMarkDao.insertOrReplace(waterMark));
            mVisitRecordDao.update(mRecord);

            hasChanged = true;

            // New photos go in at index 0, so the latest shows first; an item already contained in
            // the list is not added again.
            if (group.getWaterMarkList() == null) {
                group.setWaterMarkList(new ArrayList<WaterMark>());
            }
            if (!group.getWaterMarkList().contains(waterMark)) {
                group.getWaterMarkList().add(0, waterMark);
            }

            // 刷新照片列表
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int tag, String error) {
            Log.e("拍照失败 error=" + error);
        }
    };

	/**
	 * The brand bar shows only in sign-out mode, outside select mode, and with more than one
	 * group. The colours mark the ends: with 3 groups, index 0 dims previous, index 2 dims next,
	 * and index 1 enables both.
	 */
	private void updateChooseBrandLayout() {
		if (!isSignOut) {
			mChooseBrandLayout.setVisibility(View.GONE);
		} else {
			if (mAdapter.isSelectMode()) {
				mChooseBrandLayout.setVisibility(View.GONE);
			} else {
				if (mRecord.getGroupList().size() == 1) {
					mChooseBrandLayout.setVisibility(View.GONE);
				} else {
					mChooseBrandLayout.setVisibility(View.VISIBLE);
					if (mCurrentBrandPosition == 0) {
						mPreBrandTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_unable));
						mNextBrandTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_enable));
					} else if (mCurrentBrandPosition == mRecord.getGroupList().size() - 1) {
						mPreBrandTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_enable));
						mNextBrandTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_unable));
					} else {
						mPreBrandTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_enable));
						mNextBrandTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_enable));
					}
				}
			}
		}
	}

	/**
	 * With 2 photos selected the label reads 删除(2) in red; with none selected it reads 删除 in the
	 * disabled colour.
	 */
	private void updateDeleteTxt() {
		if (mAdapter.isSelectMode()) {
			mBottomDeleteTxt.setVisibility(View.VISIBLE);
			if (mAdapter.getSelectCount() > 0) {
				mBottomDeleteTxt.setTextColor(ContextCompat.getColor(this, R.color.red));
				mBottomDeleteTxt.setText("删除(" + mAdapter.getSelectCount() + ")");
			} else {
				mBottomDeleteTxt.setTextColor(ContextCompat.getColor(this, R.color.color_button_text_unable));
				mBottomDeleteTxt.setText("删除");
			}
		} else {
			mBottomDeleteTxt.setVisibility(View.GONE);
		}

	}

	/**
	 * Both mode switches change the menu label, redraw the grid, and refresh the brand bar and
	 * delete label, since all of these depend on select mode.
	 */
	private void enterSelectMode() {
		mMenuTxt.setText("取消");
		mAdapter.setSelectMode(true);
		mAdapter.notifyDataSetChanged();
		updateChooseBrandLayout();
		updateDeleteTxt();
	}

	private void exitSelectMode() {
		mMenuTxt.setText("选择");
		mAdapter.setSelectMode(false);
		mAdapter.notifyDataSetChanged();
		updateChooseBrandLayout();
		updateDeleteTxt();
	}

	@OnClick(R.id.back_btn)
	public void onBackBtnClick() {
		// Back leaves select mode first; a second back finishes the screen.
		if (mAdapter.isSelectMode()) {
			exitSelectMode();
		} else {
			finishThis();
		}
	}

	@Override
	public void onBackPressed() {
		// mAdapter is null if back arrives after initIntent finished the screen before initView
		// ran.
		if (mAdapter != null && mAdapter.isSelectMode()) {
			exitSelectMode();
		} else {
			finishThis();
		}
	}

	@OnClick(R.id.menu_text)
	public void onMenuClick() {
		if (mAdapter.isSelectMode()) {
			exitSelectMode();
		} else {
			enterSelectMode();
		}
	}
	
	@OnClick(R.id.pre_brand_txt)
	public void onPreBrandClick() {
		if (mCurrentBrandPosition == 0) {
			// 已经是第一个了
			return;
		}
		
		// The adapter is pointed at the new group and the bar is recoloured for the new position;
		// the next handler mirrors this.
		mCurrentBrandPosition--;
		VisitGroup visitGroup = mRecord.getGroupList().get(mCurrentBrandPosition);
		mTitleTxt.setText(visitGroup.getGroupName());
		mAdapter.setBrand(visitGroup);
		mAdapter.notifyDataSetChanged();
		updateChooseBrandLayout();
	}
	
	@OnClick(R.id.next_brand_txt)
	public void onNextBrandClick() {
		if (mCurrentBrandPosition == mRecord.getGroupList().size() - 1) {
			// 已经是最后一个了
			return;
		}
		
		mCurrentBrandPosition++;
		VisitGroup visitGroup = mRecord.getGroupList().get(mCurrentBrandPosition);
		mTitleTxt.setText(visitGroup.getGroupName());
		mAdapter.setBrand(visitGroup);
		mAdapter.notifyDataSetChanged();
		updateChooseBrandLayout();
	}
	
	@OnClick(R.id.bottom_delete_txt)
	public void onBottomDeleteClick() {
		// removeSelectedItems returns the removed photos; each one is deleted from the database by
		// record and photo id, and its local file is removed. Select mode is left only if
		// something was deleted.
		List<WaterMark> deleteList = mAdapter.removeSelectedItems();
		if (deleteList != null && !deleteList.isEmpty()) {
			hasChanged = true;
			for (WaterMark item : deleteList) {
				mWaterMarkDao.deleteWaterMarkById(mRecord.getId(), item.getId());
				// 删除原图
				FileUtils.deleteFile(item.getLocalPath());
			}
			exitSelectMode();
		}
	}

	/**
	 * Camera is checked before storage, and only the first missing permission is requested; false
	 * is returned whenever a request was made.
	 */
	private boolean hasPermission() {
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // requestPermission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
            return false;
        } else {
            int savePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (savePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                return false;
            }
            return true;
        }
    }
	
	private String getWaterMarkContent() {
		// The company text is URL-encoded as UTF-8; on UnsupportedEncodingException the unencoded
		// text is returned.
		String content = AppCache.getInstance().getCompanyConfig().getAddContentToWaterMark();
		try {
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return content;
	}
	
	private void finishThis() {
		// RESULT_OK only when a photo was taken or deleted during this visit to the screen.
		if (hasChanged) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

    @Override
    protected Class<BrandPicturePresenter> getPresenterClass() {
        return BrandPicturePresenter.class;
    }

    @Override
    protected int getLayoutId() {
		return R.layout.activity_brand_picture;
	}

}
