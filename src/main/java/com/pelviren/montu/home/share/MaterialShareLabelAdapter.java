/*
 * Shows one tag name per row and highlights at most one tapped row. checkItem moves the single
 * selection, clearCheckState drops it, and getCheckedLabel reads the selected tag's name back from
 * the adapter data.
 */
package com.pelviren.montu.home.share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.MaterialShareListData;

import java.util.List;

public class MaterialShareLabelAdapter extends BaseQuickAdapter<MaterialShareListData.Content.Tags, BaseViewHolder> {
  //点击选中的item
  private int checkedPosition = -1;
  public MaterialShareLabelAdapter(int layoutResId, List<MaterialShareListData.Content.Tags> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, MaterialShareListData.Content.Tags tags) {
    // 设置item内容
    baseViewHolder.setText(R.id.tv_content, tags.getName());
    //处理点击选中效果
    if (baseViewHolder.getLayoutPosition() == checkedPosition){
      // Every bind sets one of the two backgrounds, so a recycled holder never keeps the highlight
      // of the row it showed before.
      baseViewHolder.setBackgroundRes(R.id.rl_content, R.color.colorPressed);
    } else {
      baseViewHolder.setBackgroundRes(R.id.rl_content, android.R.color.white);
    }

  }

  /**
   * 选中的position设置
   */
  public void checkItem(int position) {
    //如果没有选中过，则选中当前item，并通知刷新改变点击item的状态
    if (checkedPosition == -1){
      checkedPosition = position;
      notifyItemChanged(checkedPosition);
    } else {
      //如果有选中过，则先刷新之前选中的item，将该item状态恢复原样，然后通知刷新选中的item。
      notifyItemChanged(checkedPosition);
      // Redrawing the old position before moving the index lets its convert see it as unselected.
      // For example, going from 1 to 4 redraws row 1 white and row 4 highlighted.
      checkedPosition = position;
      notifyItemChanged(checkedPosition);
    }

  }

  public void clearCheckState() {
    // Only the index changes, so getCheckedLabel returns null from now on.
    checkedPosition = -1;
  }

  public String getCheckedLabel() {
    if (checkedPosition != -1) {
      return mData.get(checkedPosition).getName();
    }
    return null;
  }
}
