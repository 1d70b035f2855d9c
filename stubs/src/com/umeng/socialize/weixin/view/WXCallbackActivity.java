// Stand-in for the Umeng Social SDK 6.0 (not served by any registry; share service not rebuilt):
// the activity WeChat calls back into. With no WeChat here there is nothing to handle, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
