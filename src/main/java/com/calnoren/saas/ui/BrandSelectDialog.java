/*
 * Brand picker built on BaseListDialog. The base dialog calls getData to load brands for a query,
 * wraps the results in BrandAdapter, and uses the title, hint and header layout given here.
 * Selection is single-choice, and one instance created at class load is shared by every caller
 * through getInstance.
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
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.service.CommonService;

import java.util.List;

/**
 * 品牌选择对话框.
 *
 */
public class BrandSelectDialog extends BaseListDialog {
    /**
     * Created when the class loads; the private constructor prevents any other instance.
     */
    private static BrandSelectDialog instance = new BrandSelectDialog();

    private BrandSelectDialog() {
    }

    public static BrandSelectDialog getInstance() {
        return instance;
    }

    @Override
    protected void getData(String queryText, Handler handler) {
        // Fetching is left to CommonService, which reports back on the handler supplied by the
        // base dialog.
        CommonService.getInstance().getBrandList(queryText, handler);
    }

    @Override
    protected CommonAdapter getDataAdapter(List allList) {
        // The inherited activity field serves as the adapter's context.
        CommonAdapter adapter = new BrandAdapter(activity, allList);
        return adapter;
    }

    @Override
    protected String getTitle() {
        return MainApplication.getContext().getString(R.string.text_brand_select);
    }

    @Override
    protected String getQueryHint() {
        return MainApplication.getContext().getString(R.string.text_input_brand_querytext);
    }

    @Override
    protected int getHeaderViewId() {
        return R.layout.list_brand_header;
    }

    @Override
    protected boolean isMutipleCheck() {
        // Single choice: only the row at the selected position shows its option icon.
        return false;
    }

    // 品牌列表适配器
    public class BrandAdapter extends CommonAdapter {

        public BrandAdapter(Context context, List mDatas) {
            super(context, mDatas);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows inflate the same layout returned as the header id, which holds the brand
                // name and option icon.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_brand_header, parent, false);
                holder = new ViewHolder();
                holder.tvBrand = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null item returns the view as inflated or reused, without setting its text.
            if (getItem(position) == null) {
                return convertView;
            }
            ChartVo item = (ChartVo) getItem(position);
            String brand = item.getName();
            holder.tvBrand.setText(brand);
            // Unselected rows use INVISIBLE rather than GONE, so the icon keeps its space and row
            // text stays aligned.
            if (isSelectPosition(position)) {
                holder.ivOption.setVisibility(View.VISIBLE);
            } else {
                holder.ivOption.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvBrand;
            ImageView ivOption;
        }
    }
}
