/*
 * Provides one shared salesman picker built on BaseListDialog. getData passes the search text and
 * a Handler to CommonService, which fetches the matching salesmen. getDataAdapter wraps a salesman
 * list in SalesManAdapter, whose rows show name, phone and a check mark on the selected position.
 * Title, hint and header layout come from resources, and isMutipleCheck returning false asks for
 * single selection.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.CommonAdapter;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.service.CommonService;

import java.util.List;

/**
 * 业务员选择窗口
 *
 */
public class SalesmanSelectDialog extends BaseListDialog {

    /**
     * 单例
     */
    private static SalesmanSelectDialog instance = new SalesmanSelectDialog();

    /**
     * The private constructor leaves the eagerly created static instance, reached through
     * getInstance, as the only object of this class.
     */
    private SalesmanSelectDialog() {

    }

    public static SalesmanSelectDialog getInstance() {
        return instance;
    }

    @Override
    protected void getData(String queryText, Handler handler) {
        CommonService.getInstance().getSalesmanList(queryText, handler);
    }

    @Override
    protected CommonAdapter getDataAdapter(List salesmanList) {
        return new SalesManAdapter(activity, salesmanList);
    }

    public class SalesManAdapter extends CommonAdapter {

        /**
         * Rows are inflated once and reused through a ViewHolder kept in the tag; a null item
         * returns the row unchanged, so a reused row keeps its earlier text.
         */
        @Override
        public View getView(int position, View view, ViewGroup arg2) {

            ViewHolder mViewHolder;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_salesman_header, arg2, false);
                mViewHolder = new ViewHolder();
                mViewHolder.tvName = (TextView)view.findViewById(R.id.tv_name);
                mViewHolder.tvTelno = (TextView)view.findViewById(R.id.tv_telno);
                mViewHolder.ivOption = (ImageView)view.findViewById(R.id.iv_option);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder)view.getTag();
            }
            if (this.getItem(position) == null) {
                return view;
            }
            Salesman salesman = (Salesman)this.getItem(position);

            String name = salesman.getName();
            String telNo = salesman.getPhone();
            mViewHolder.tvName.setText(name);
            mViewHolder.tvTelno.setText(telNo);
            // INVISIBLE keeps the check mark's space, so text lines up whether or not a row is
            // selected.
            mViewHolder.ivOption.setVisibility(isSelectPosition(position) ? View.VISIBLE : View.INVISIBLE);

            return view;

        }

        public SalesManAdapter(Context context, List list) {
            super(context, list);
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvTelno;
            ImageView ivOption;
        }
    }

    @Override
    protected String getTitle() {
        // Strings come from the application context, so they can be read before any activity is
        // attached to the dialog.
        return MainApplication.getContext().getString(R.string.text_staff_select);
    }

    @Override
    protected String getQueryHint() {
        return MainApplication.getContext().getString(R.string.text_staff_queryhint);
    }

    @Override
    protected int getHeaderViewId() {
        // The header uses the same layout as each row.
        return R.layout.list_salesman_header;
    }

    @Override
    protected boolean isMutipleCheck() {
        return false;
    }
}
