package com.calnoren.saas.mvp.visitplan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class VisitPlanAddActivity_ViewBinding implements Unbinder {
    private VisitPlanAddActivity target;

    @UiThread
    public VisitPlanAddActivity_ViewBinding(VisitPlanAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VisitPlanAddActivity_ViewBinding(VisitPlanAddActivity target, View source) {
        this.target = target;

        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitPlanAddActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_time = null;
        target.tv_num = null;
    }
}
