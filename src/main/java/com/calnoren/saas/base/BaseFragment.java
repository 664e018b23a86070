package com.calnoren.saas.base;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.view.LoadingDialog;

/**
 * fragment的基类：提示与加载框，和 BaseActivity 的同名方法行为一致
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so async callbacks must check it for null.
     */
    protected FragmentActivity mContext;

    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so both must use the same name.
        MobclickAgent.onPageStart(getUMEventPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getUMEventPageName());
    }

    /**
     * 友盟页面统计用的页面名，默认为类名
     */
    public String getUMEventPageName() {
        return getClass().getName();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 宿主切换到本页时调用
     */
    public void setVisiable() {
    }

    /**
     * 宿主切走本页时调用
     */
    public void sethide() {
    }

    public void showToast(int resId) {
        if (mContext == null) return;
        showToast(mContext.getString(resId));
    }

    public void showToast(String msg) {
        if (mContext == null) return;
        if (StringUtils.isNotEmpty(msg) && !msg.toLowerCase().equals("null")) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        if (mContext == null) return;
        showProgressDialog(mContext.getString(R.string.text_wating));
    }

    public void showProgressDialog(String content) {
        if (mContext == null || mContext.isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setLoading(content);
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
