package com.pelviren.montu.view.searchbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ViewSwitcher that SearchBar_ViewBinding names from this package: the platform one.
 */
public class ViewSwitcher extends android.widget.ViewSwitcher {
    public ViewSwitcher(Context context) {
        super(context);
    }

    public ViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
