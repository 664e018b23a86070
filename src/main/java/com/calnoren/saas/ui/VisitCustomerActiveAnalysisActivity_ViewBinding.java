/*
 * Connects a VisitCustomerActiveAnalysisActivity to its views. The constructor finds the back
 * button, list, right-hand more view and refresh layout under a source view and stores them in the
 * activity's fields. It also routes the back button's debounced click to the activity's back().
 * unbind() undoes this one time, nulling those fields and the click listener; a second call throws
 * IllegalStateException.
 */
package com.calnoren.saas.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class VisitCustomerActiveAnalysisActivity_ViewBinding implements Unbinder {
  private VisitCustomerActiveAnalysisActivity target;

  private View backUpView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public VisitCustomerActiveAnalysisActivity_ViewBinding(VisitCustomerActiveAnalysisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VisitCustomerActiveAnalysisActivity_ViewBinding(final VisitCustomerActiveAnalysisActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'back'");
    target.backUp = view;
    backUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipyListView.class);
    target.navbar_right_more = Utils.findRequiredView(source, R.id.navbar_right_more, "field 'navbar_right_more'");
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swip_refreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VisitCustomerActiveAnalysisActivity target = this.target;
    // The target field doubles as the bound flag: null means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.navbar_right_more = null;
    target.swipyrefreshlayout = null;

    backUpView.setOnClickListener(null);
    backUpView = null;
  }
}
