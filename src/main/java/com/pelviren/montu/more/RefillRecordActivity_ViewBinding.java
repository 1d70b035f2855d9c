/*
 * Binds RefillRecordActivity's view pager and radio group from the source view and sets both
 * fields back to null in unbind. Because target is also set to null, a second call to unbind
 * throws IllegalStateException. findRequiredViewAsType throws if either view is missing or has
 * another type.
 */
package com.pelviren.montu.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelviren.montu.R;

public class RefillRecordActivity_ViewBinding<T extends RefillRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RefillRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.vpFragment = Utils.findRequiredViewAsType(source, R.id.vp_fragments, "field 'vpFragment'", ViewPager.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpFragment = null;
    target.rg = null;

    this.target = null;
  }
}
