/*
 * Binds the list fragment's RecyclerView and SwipyRefreshLayout to its fields, and clears them
 * again on unbind. Each view is required, so the constructor throws if the layout lacks either id
 * or holds a view of another type.
 */
package com.calnoren.saas.mvp.push;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class SelectCustomerListFragment_ViewBinding implements Unbinder {
  private SelectCustomerListFragment target;

  public SelectCustomerListFragment_ViewBinding(SelectCustomerListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.consumer_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectCustomerListFragment target = this.target;
    // Unbinding twice is an error: the first call nulls target, so the second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipyRefreshLayout = null;
  }
}
