/*
 * Binds a SearchBar's child views to its fields and releases them on unbind. The constructor finds
 * each required view by id in the source view, cast to the field's type, and gives the clear icon
 * a click listener that calls the target's clearText. That clear view is kept in a field so unbind
 * can remove the listener.
 */
package com.pelviren.montu.view.searchbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelviren.montu.R;

public class SearchBar_ViewBinding<T extends SearchBar> implements Unbinder {
  protected T target;

  private View view2131689863;

  @UiThread
  public SearchBar_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mInternalIvSearchIcon = Utils.findRequiredViewAsType(source, R.id.internal_iv_search_icon, "field 'mInternalIvSearchIcon'", LinearLayout.class);
    target.mInternalRvHolder = Utils.findRequiredViewAsType(source, R.id.internal_rv_holder, "field 'mInternalRvHolder'", RelativeLayout.class);
    target.mInternalVsCancel = Utils.findRequiredViewAsType(source, R.id.internal_vs_cancel, "field 'mInternalVsCancel'", ViewSwitcher.class);
    // Looked up untyped first because this one view both fills the field and receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.internal_iv_clear, "field 'mInternalIvClear' and method 'clearText'");
    target.mInternalIvClear = Utils.castView(view, R.id.internal_iv_clear, "field 'mInternalIvClear'", ImageView.class);
    view2131689863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearText();
      }
    });
    target.mInternalEtSearch = Utils.findRequiredViewAsType(source, R.id.internal_et_search, "field 'mInternalEtSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInternalIvSearchIcon = null;
    target.mInternalRvHolder = null;
    target.mInternalVsCancel = null;
    target.mInternalIvClear = null;
    target.mInternalEtSearch = null;

    // Removing the listener drops its captured reference to the target, so the clear view stops
    // holding the SearchBar.
    view2131689863.setOnClickListener(null);
    view2131689863 = null;

    this.target = null;
  }
}
