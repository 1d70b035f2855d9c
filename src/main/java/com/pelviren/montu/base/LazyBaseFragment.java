/*
 * Fragment base that loads data when the page becomes visible, if its views are ready.
 */
package com.pelviren.montu.base;

/**
 * 懒加载: 页面可见且视图已建好 (isPrepared) 时才加载数据
 */
public abstract class LazyBaseFragment extends BaseFragment {
    /**
     * Subclasses must set this once their views are built; until then, becoming visible loads
     * nothing.
     */
    protected boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            loadData();
        }
    }

    protected abstract void loadData();
}
