/*
 * Entry screen that starts ReactMainActivity and closes itself at once, so it does not stay in the
 * back stack.
 */
package com.calnoren.saas.ui;

import android.content.Intent;

import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;

public class StartupActivity extends BaseAppActivity {

    @Override
    protected void initParams() {
        startActivityForResult(new Intent(this, ReactMainActivity.class),0);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_startup;
    }

    @Override
    protected boolean needDefaultAnim() {
        return false;
    }

    @Override
    protected Class getPresenterClass() {
        // No presenter backs this screen.
        return null;
    }
}
