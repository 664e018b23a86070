/*
 * Decides what a quick-action visit button click does: with activity, model and presenter all
 * present, it shows a please-sign toast for sale or order bills when the company config requires
 * creating bills after a visit and the presenter reports no sign-in, and otherwise passes the
 * VisitBtnModel on to the activity.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.visit.CustomerVisitActivity;
import com.calnoren.saas.mvp.visit.CustomerVisitContract;

public class BtnOnClickListener implements View.OnClickListener {
    private CustomerVisitActivity mActivity;
    private VisitBtnModel mVisitBtnModel;

    public BtnOnClickListener(CustomerVisitActivity activity, VisitBtnModel visitBtnModel) {
        mVisitBtnModel = visitBtnModel;
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null || mVisitBtnModel == null) {
            return;
        }
        CustomerVisitContract.PresenterInterface presenter = mActivity.getPresenter();
        if (presenter == null) {
            return;
        }
        // Only NORMAL and ORDER bill types count as bill operations; other buttons bypass the
        // sign-in check.
        boolean isBillOperation =
                mVisitBtnModel.getBillType() == Constants.BillType.NORMAL.getValue()
                        || mVisitBtnModel.getBillType() == Constants.BillType.ORDER.getValue();
        if (AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit() && isBillOperation
                && !presenter.isSignIn()) {
            mActivity.showToast(mActivity.getResources().getString(R.string.please_sign));
        } else if (checkDateToLong()) {
            mActivity.showNoticeDialog(mVisitBtnModel);
        } else {
            mActivity.onVisitBtnClick(mVisitBtnModel);
        }
    }

    private boolean checkDateToLong() {
        return false;
    }
}
