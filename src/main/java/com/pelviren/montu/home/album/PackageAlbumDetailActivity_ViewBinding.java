/*
 * Connects six views of PackageAlbumDetailActivity's layout to its fields and later releases them.
 * The constructor looks up each view by id in source and assigns it to the matching field of
 * target. unbind sets those fields to null and forgets target.
 */
package com.pelviren.montu.home.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelviren.montu.R;

public class PackageAlbumDetailActivity_ViewBinding<T extends PackageAlbumDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PackageAlbumDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout that lacks
    // any of these views fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vpAlbumCovers = Utils.findRequiredViewAsType(source, R.id.vp_album_covers, "field 'vpAlbumCovers'", ViewPager.class);
    target.rvInfos = Utils.findRequiredViewAsType(source, R.id.rv_infos, "field 'rvInfos'", RecyclerView.class);
    target.vsCartPackage = Utils.findRequiredViewAsType(source, R.id.vs_cart_package, "field 'vsCartPackage'", ViewStub.class);
    target.vsCartReal = Utils.findRequiredViewAsType(source, R.id.vs_cart_real, "field 'vsCartReal'", ViewStub.class);
    target.flCart = Utils.findRequiredViewAsType(source, R.id.fl_cart, "field 'flCart'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.vpAlbumCovers = null;
    target.rvInfos = null;
    target.vsCartPackage = null;
    target.vsCartReal = null;
    target.flCart = null;

    this.target = null;
  }
}
