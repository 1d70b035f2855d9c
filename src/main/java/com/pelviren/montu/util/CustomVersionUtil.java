/*
 * Builds a CustomVersionBean from the CUSTOM_NAME meta-data entry in the app's manifest, returning
 * null when that entry is empty or the package lookup fails.
 */
package com.pelviren.montu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelviren.montu.R;
import com.pelviren.montu.entity.CustomVersionBean;
import com.umeng.socialize.utils.ContextUtil;

public class CustomVersionUtil {

    public static CustomVersionBean getCustomVersionBean(Context context) {

        CustomVersionBean customVersionBean = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(ContextUtil.getPackageName(), PackageManager.GET_META_DATA);
            String customName = appInfo.metaData.getString("CUSTOM_NAME");

            if (!TextUtils.isEmpty(customName)) {
                customVersionBean = new CustomVersionBean();
                customVersionBean.name = customName;
                // For the name zy this gives montu_zy.apk.
                customVersionBean.apkName = "montu_" + customName + ".apk";

                // Only the names zy and yj get a logo resource; for any other name logoResId keeps
                // whatever value the bean starts with.
                if (customName.equals("zy")) {
                    customVersionBean.logoResId = R.mipmap.zy_mtw_logo;
                } else if (customName.equals("yj")) {
                    customVersionBean.logoResId = R.mipmap.yj_mtw_logo;
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return customVersionBean;
    }

}
