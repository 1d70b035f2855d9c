/*
 * Binds the fragment's view fields by id from the inflated layout, wires the btn_operate click to
 * operate, and undoes all of it in unbind. The constructor does the whole binding in one pass when
 * ButterKnife.bind is called. unbind clears every field and the click listener, then drops the
 * target, so a second unbind throws.
 */
package com.pelviren.montu.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelviren.montu.R;

public class DemandContributionFragment_ViewBinding<T extends DemandContributionFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View btnOperateView;

  @UiThread
  public DemandContributionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the field description goes into the error message.
    target.ivRelease = Utils.findRequiredViewAsType(source, R.id.iv_release, "field 'ivRelease'", ImageView.class);
    target.ivDesign = Utils.findRequiredViewAsType(source, R.id.iv_design, "field 'ivDesign'", ImageView.class);
    target.tvFormatLabel = Utils.findRequiredViewAsType(source, R.id.tv_format_label, "field 'tvFormatLabel'", TextView.class);
    target.tvFormat = Utils.findRequiredViewAsType(source, R.id.tv_format, "field 'tvFormat'", TextView.class);
    target.tvDetailLabel = Utils.findRequiredViewAsType(source, R.id.tv_detail_label, "field 'tvDetailLabel'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvContribute = Utils.findRequiredViewAsType(source, R.id.tv_cotribute, "field 'tvContribute'", TextView.class);
    target.tvPlaceholder = Utils.findRequiredViewAsType(source, R.id.tv_placeholder, "field 'tvPlaceholder'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // The button needs both its field and its click handler, so the view is looked up once and
    // used for both.
    view = Utils.findRequiredView(source, R.id.btn_operate, "field 'btnOperate' and method 'operate'");
    target.btnOperate = Utils.castView(view, R.id.btn_operate, "field 'btnOperate'", Button.class);
    btnOperateView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so operate runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to Button to match operate's parameter type.
        target.operate(Utils.<Button>castParam(p0, "doClick", 0, "operate", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, which is what makes a second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRelease = null;
    target.ivDesign = null;
    target.tvFormatLabel = null;
    target.tvFormat = null;
    target.tvDetailLabel = null;
    target.tvDetail = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.tvContribute = null;
    target.tvPlaceholder = null;
    target.tvDesc = null;
    target.btnOperate = null;

    // Removing the listener stops the button's view from keeping the target fragment reachable.
    btnOperateView.setOnClickListener(null);
    btnOperateView = null;

    this.target = null;
  }
}
