package com.calnoren.saas.mvp.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class MsgNewsFragment_ViewBinding implements Unbinder {
  private MsgNewsFragment target;

  public MsgNewsFragment_ViewBinding(MsgNewsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mSwipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyrefreshlayout'", SwipyRefreshLayout.class);
    target.mIvNoNews = Utils.findRequiredViewAsType(source, R.id.iv_no_news, "field 'mIvNoNews'", ImageView.class);
    target.mTvNoNews = Utils.findRequiredViewAsType(source, R.id.tv_no_news, "field 'mTvNoNews'", TextView.class);
  }

  @Override
  public void unbind() {
    MsgNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSwipyrefreshlayout = null;
    target.mIvNoNews = null;
    target.mTvNoNews = null;
  }
}
