/*
 * Connects DemandDetailFragment's annotated view fields and click methods to an inflated layout.
 * The constructor looks up each view by id, casts it to the field's type and installs debounced
 * click listeners that call back into the fragment. The four clickable views are kept in fields so
 * that unbind can remove their listeners; unbind then clears every view field and the target. A
 * second unbind throws.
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

public class DemandDetailFragment_ViewBinding<T extends DemandDetailFragment> implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * These four fields hold the clickable views (image, download button, operate button, share
   * button) so that unbind can remove their listeners.
   */
  private View view2131689787;

  private View view2131689811;

  private View view2131689911;

  private View view2131689830;

  @UiThread
  public DemandDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the description string is used in the
    // error message.
    view = Utils.findRequiredView(source, R.id.iv, "field 'iv' and method 'imageClick'");
    target.iv = Utils.castView(view, R.id.iv, "field 'iv'", ImageView.class);
    view2131689787 = view;
    // The debouncing listener drops rapid repeated clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageClick();
      }
    });
    // Views without a click handler are looked up and cast in a single findRequiredViewAsType
    // call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
    target.tvReleaseLabel = Utils.findRequiredViewAsType(source, R.id.tv_release_label, "field 'tvReleaseLabel'", TextView.class);
    target.tvDetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_detail_price, "field 'tvDetailPrice'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    target.tvDetailPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_detail_price_label, "field 'tvDetailPriceLabel'", TextView.class);
    target.tvDetailLabel = Utils.findRequiredViewAsType(source, R.id.tv_detail_label, "field 'tvDetailLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_download_accessory, "field 'btnDownloadAccessory' and method 'onViewClicked'");
    target.btnDownloadAccessory = Utils.castView(view, R.id.btn_download_accessory, "field 'btnDownloadAccessory'", Button.class);
    view2131689811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_operate, "field 'btnOperate' and method 'operate'");
    target.btnOperate = Utils.castView(view, R.id.btn_operate, "field 'btnOperate'", Button.class);
    view2131689911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casts the clicked view to Button, because operate reads the button's label to decide
        // what to do.
        target.operate(Utils.<Button>castParam(p0, "doClick", 0, "operate", 0));
      }
    });
    // The share button has no field in the fragment; only its listener is bound, and the view is
    // kept here so it can be removed later.
    view = Utils.findRequiredView(source, R.id.fab_share, "method 'share'");
    view2131689830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, when every reference below is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.tvTitle = null;
    target.tvRelease = null;
    target.tvReleaseLabel = null;
    target.tvDetailPrice = null;
    target.tvDetail = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.tvScan = null;
    target.tvDetailPriceLabel = null;
    target.tvDetailLabel = null;
    target.btnDownloadAccessory = null;
    target.tvDesc = null;
    target.btnOperate = null;

    // Removing the listeners first stops the views from keeping the fragment reachable through the
    // anonymous listeners.
    view2131689787.setOnClickListener(null);
    view2131689787 = null;
    view2131689811.setOnClickListener(null);
    view2131689811 = null;
    view2131689911.setOnClickListener(null);
    view2131689911 = null;
    view2131689830.setOnClickListener(null);
    view2131689830 = null;

    this.target = null;
  }
}
