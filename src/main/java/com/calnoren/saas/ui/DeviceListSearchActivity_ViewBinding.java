/*
 * Creates the bindings between DeviceListSearchActivity's fields and methods and the views in its
 * layout, and removes them again on unbind. The constructor finds each view by resource id under a
 * root view, stores it in the activity's field, and attaches listeners that call the activity's
 * handler methods. Each view that gets a listener is also kept in a private field so unbind can
 * remove that listener. The print switch and the three style radio buttons pass every
 * checked-state change to a no-argument method, so the handlers never receive the new state.
 * unbind can run only once per binding.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class DeviceListSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  private DeviceListSearchActivity target;

  /**
   * Keeps the back button so unbind can detach its click listener.
   */
  private View view7f0903dd;

  private View view7f090552;

  private View view7f09045c;

  private View view7f09045e;

  private View view7f09045d;

  /**
   * Uses the activity's decor view as the search root, so the layout must already be set when this
   * runs.
   */
  public DeviceListSearchActivity_ViewBinding(DeviceListSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceListSearchActivity_ViewBinding(final DeviceListSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this id, and the description string goes into that
    // error message.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backUp'");
    target.backUp = view;
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing base class ignores repeated clicks that arrive before it re-enables, so a
      // fast double tap calls backUp once.
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_disable_print, "field 'swDisablePrint' and method 'switchPrint'");
    // castView throws if the found view is not a Switch.
    target.swDisablePrint = Utils.castView(view, R.id.sw_disable_print, "field 'swDisablePrint'", Switch.class);
    view7f090552 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Runs when the switch turns on and when it turns off; switchPrint must read swDisablePrint
      // itself to learn the new state.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchPrint();
      }
    });
    // No listener is attached to these two views, so no private reference is kept for unbind.
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.button_scan, "field 'scanButton'", Button.class);
    target.llPrintstyle = Utils.findRequiredViewAsType(source, R.id.ll_printstyle, "field 'llPrintstyle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_58style, "field 'rb58' and method 'check58Style'");
    target.rb58 = Utils.castView(view, R.id.rb_58style, "field 'rb58'", RadioButton.class);
    view7f09045c = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Runs whenever this button's checked state changes, whether it becomes checked or
      // unchecked.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.check58Style();
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_80style, "field 'rb80' and method 'check80Style'");
    target.rb80 = Utils.castView(view, R.id.rb_80style, "field 'rb80'", RadioButton.class);
    view7f09045e = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.check80Style();
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_76style, "field 'rb76' and method 'check76Style'");
    target.rb76 = Utils.castView(view, R.id.rb_76style, "field 'rb76'", RadioButton.class);
    view7f09045d = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.check76Style();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListSearchActivity target = this.target;
    // A second call to unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it cannot reach views from a layout that is no longer
    // bound.
    target.backUp = null;
    target.swDisablePrint = null;
    target.scanButton = null;
    target.llPrintstyle = null;
    target.rb58 = null;
    target.rb80 = null;
    target.rb76 = null;

    // Detaching the listeners drops the views' references to the anonymous classes, which hold the
    // activity.
    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
    ((CompoundButton) view7f090552).setOnCheckedChangeListener(null);
    view7f090552 = null;
    ((CompoundButton) view7f09045c).setOnCheckedChangeListener(null);
    view7f09045c = null;
    ((CompoundButton) view7f09045e).setOnCheckedChangeListener(null);
    view7f09045e = null;
    ((CompoundButton) view7f09045d).setOnCheckedChangeListener(null);
    view7f09045d = null;
  }
}
