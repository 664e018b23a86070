/*
 * Connects a VisitRankingAnalysisActivity to its back button, list and refresh layout, found by id
 * under a source view; a missing view makes the lookup fail with the quoted field description. The
 * back button's debounced click calls the activity's back(). unbind() clears those three fields
 * and the click listener one time, and a second call throws IllegalStateException.
 */
package com.calnoren.saas.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class VisitRankingAnalysisActivity_ViewBinding implements Unbinder {
  private VisitRankingAnalysisActivity target;

  private View backUpView;

  /**
   * Searches from the decor view, so setContentView must have run before this.
   */
  public VisitRankingAnalysisActivity_ViewBinding(VisitRankingAnalysisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VisitRankingAnalysisActivity_ViewBinding(final VisitRankingAnalysisActivity target,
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
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swip_refreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VisitRankingAnalysisActivity target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.swipyrefreshlayout = null;

    backUpView.setOnClickListener(null);
    backUpView = null;
  }
}
