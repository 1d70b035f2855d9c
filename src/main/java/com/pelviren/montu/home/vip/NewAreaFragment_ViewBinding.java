/*
 * Binds three views of a NewAreaFragment and later releases them. The constructor looks up the tab
 * layout, the album RecyclerView and the wave side bar by id in the source view and assigns them
 * to the target's fields, failing when a view is missing or has the wrong type. unbind nulls those
 * fields and drops the target.
 */
package com.pelviren.montu.home.vip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.pelviren.montu.R;

public class NewAreaFragment_ViewBinding<T extends NewAreaFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewAreaFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tlNewTypes = Utils.findRequiredViewAsType(source, R.id.tl_new_types, "field 'tlNewTypes'", CommonTabLayout.class);
    target.rvNewAlbums = Utils.findRequiredViewAsType(source, R.id.rv_new_albums, "field 'rvNewAlbums'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", WaveSideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlNewTypes = null;
    target.rvNewAlbums = null;
    target.sideBar = null;

    this.target = null;
  }
}
