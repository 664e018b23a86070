/*
 * Area picker dialog held as one eagerly created instance. The chosen show overload decides
 * whether getData loads every area or only one salesman's areas, both through CommonService with
 * the dialog's handler.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseBranchDialog;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.service.CommonService;

public class AreaSelectDialog extends BaseBranchDialog {

    private String mWorkerId;
    private static AreaSelectDialog areaSelectDialog = new AreaSelectDialog();

    private AreaSelectDialog() {
        setMutipleCheck(false);
        setOffset_1stBranch(true);
        setIsLeaf_only_select(true);
    }

    public static AreaSelectDialog getInstance() {
        return areaSelectDialog;
    }

    @Override
    protected void getData(Handler handler) {
        // An empty worker id, as set by the plain show overload, loads all areas; otherwise the id
        // is parsed to an int for the per-worker query.
        if (StringUtils.isEmpty(mWorkerId)) {
            CommonService.getInstance().getAreaList(handler);
        } else {
            CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkerId), handler);
        }

    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(MainApplication.getContext().getString(R.string.text_consumer_area_select));
    }

    /**
     * 按业务员显示片区
     */
    public void show(String workerId, Activity activity, Handler handler) {
        mWorkerId = workerId;
        super.show(activity, handler);
    }

    @Override
    public void show(Activity activity, Handler handler) {
        // Because the instance is shared, a worker id from an earlier call would persist; clearing
        // it here makes this overload always show all areas.
        this.mWorkerId = "";
        super.show(activity, handler);
    }

}
