/*
 * Returns the cached user. When none is cached and a FragmentManager is given, it opens the login
 * dialog under the tag login and still returns null.
 */
package com.pelviren.montu.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.pelviren.montu.entity.User;
import com.pelviren.montu.view.LoginRegisterDlgFragment;

public class UserUtil {

    //已登录返回缓存的用户, 未登录时弹出登录框并返回 null
    public static User getUser(Context context, FragmentManager fragmentManager) {
        User user = CacheUtil.getUser(context);
        if (user == null && fragmentManager != null) {
            LoginRegisterDlgFragment.newInstance(null).show(fragmentManager, "login");
        }
        return user;
    }
}
