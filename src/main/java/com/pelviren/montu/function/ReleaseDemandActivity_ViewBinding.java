/*
 * Binds ReleaseDemandActivity's annotated fields to views found in a root view and attaches its
 * click handlers, then clears all of this on unbind. The constructor looks up each view as
 * required and assigns it into the target. Four views also get a debouncing click listener that
 * calls the matching activity method, and those views are kept in fields so unbind can detach the
 * listeners. unbind nulls every field and the target, so a second call throws.
 */
package com.pelviren.montu.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.pelviren.montu.R;

public class ReleaseDemandActivity_ViewBinding<T extends ReleaseDemandActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; its null check is what makes a repeated unbind
   * fail.
   */
  protected T target;

  /**
   * Views that carry click listeners are kept here only so unbind can remove those listeners.
   */
  private View view2131689709;

  private View view2131689718;

  private View view2131689711;

  private View view2131689643;

  @UiThread
  public ReleaseDemandActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with the given description when a view is missing or has the wrong
    // type, so a layout lacking any of these views stops binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // For a view that is both a field and a click target, the view is fetched once, cast into the
    // field, stored for unbind, and given its listener.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onImageViewClick'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view2131689709 = view;
    // The debouncing listener drops rapid repeat clicks before it calls the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageViewClick();
      }
    });
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'etNote'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.sp = Utils.findRequiredViewAsType(source, R.id.sp, "field 'sp'", Spinner.class);
    target.tvNeedPay = Utils.findRequiredViewAsType(source, R.id.tv_need_pay, "field 'tvNeedPay'", TextView.class);
    target.tvVipNotice = Utils.findRequiredViewAsType(source, R.id.tv_vip_notice, "field 'tvVipNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'upgrade'");
    target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", Button.class);
    view2131689718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upgrade();
      }
    });
    target.tvAccessoryName = Utils.findRequiredViewAsType(source, R.id.tv_accessory_name, "field 'tvAccessoryName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload_accessory, "field 'btnUploadAccessory' and method 'uploadAccessory'");
    target.btnUploadAccessory = Utils.castView(view, R.id.btn_upload_accessory, "field 'btnUploadAccessory'", Button.class);
    view2131689711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadAccessory();
      }
    });
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", TagContainerLayout.class);
    // The submit button has no field, so it is only looked up, stored for listener removal, and
    // given its listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view2131689643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.ivIcon = null;
    target.etMoney = null;
    target.etNote = null;
    target.etName = null;
    target.tvLabel = null;
    target.cb = null;
    target.sp = null;
    target.tvNeedPay = null;
    target.tvVipNotice = null;
    target.btnUpgrade = null;
    target.tvAccessoryName = null;
    target.btnUploadAccessory = null;
    target.tagLayout = null;

    // Removing the listeners stops these views from keeping references to this binding and its
    // target.
    view2131689709.setOnClickListener(null);
    view2131689709 = null;
    view2131689718.setOnClickListener(null);
    view2131689718 = null;
    view2131689711.setOnClickListener(null);
    view2131689711 = null;
    view2131689643.setOnClickListener(null);
    view2131689643 = null;

    this.target = null;
  }
}
