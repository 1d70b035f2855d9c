// Stand-in for MultiImageSelector 1.2 (not served by any registry): opens MultiImageSelectorActivity,
// which lets the user pick up to count images on the device and returns their file paths in the
// "select_result" extra.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    private int count = 9;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
