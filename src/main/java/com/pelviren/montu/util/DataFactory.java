/*
 * Builds fixed in-memory lists: the personal menu, the recharge amounts and the function menu.
 * Only getMeMenu depends on state, reading the cached User to decide whether the message and
 * logout entries appear.
 */
package com.pelviren.montu.util;

import android.content.Context;

import com.pelviren.montu.R;
import com.pelviren.montu.entity.MenuItem;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.function.PicMissionListActivity;
import com.pelviren.montu.more.AboutActivity;
import com.pelviren.montu.more.DownloadActivity;
import com.pelviren.montu.more.EditPasswordActivity;
import com.pelviren.montu.more.MessageActivity;
import com.pelviren.montu.more.RefillRecordActivity;
import com.pelviren.montu.more.ReleasedDemandActivity;
import com.pelviren.montu.more.ReplyDemandActivity;

import java.util.ArrayList;
import java.util.List;

public class DataFactory {

    public static List<MenuItem> getMeMenu(Context ctx) {
        List<MenuItem> menus = new ArrayList<>();
        // A null user means no one is cached as logged in; the menu then has six entries instead
        // of eight.
        User user = CacheUtil.getUser(ctx);

        MenuItem releasedDemand = new MenuItem(R.mipmap.icon_menu_download, "我的发布", true, ReleasedDemandActivity.class);
        menus.add(releasedDemand);
        MenuItem replyList = new MenuItem(R.mipmap.icon_menu_in_out_come, "我的投稿", true, ReplyDemandActivity.class);
        menus.add(replyList);

        MenuItem download = new MenuItem(R.mipmap.icon_menu_download, "下载记录", true, DownloadActivity.class);
        menus.add(download);
        MenuItem inOut = new MenuItem(R.mipmap.icon_menu_in_out_come, "收支记录", true, RefillRecordActivity.class);
        menus.add(inOut);
        MenuItem modifyPassword = new MenuItem(R.mipmap.icon_menu_pwd, "修改密码", true, EditPasswordActivity.class);
        menus.add(modifyPassword);


        if (user != null) {
            MenuItem message = new MenuItem(R.mipmap.icon_menu_message, "消息", true, MessageActivity.class);
            // showMsg is set only on this entry.
            message.showMsg = true;
            menus.add(message);
        }

        // About is listed for everyone, between the message entry and logout.
        MenuItem aboutMtw = new MenuItem(R.mipmap.icon_menu_pwd, "关于", true, AboutActivity.class);
        menus.add(aboutMtw);
        if (user != null) {
            // Built with the two-argument constructor, so unlike the other entries it names no
            // target Activity.
            MenuItem exit = new MenuItem(R.mipmap.icon_menu_exit, "退出登录");
            menus.add(exit);
        }


        return menus;

    }

    /**
     * Returns six amounts in ascending order, from 10 to 500.
     */
    public static List<Float> getCoins() {
        List<Float> coins = new ArrayList<>();
        coins.add(10f);
        coins.add(20f);
        coins.add(50f);
        coins.add(100f);
        coins.add(200f);
        coins.add(500f);

        return coins;
    }


    /**
     * All four entries open PicMissionListActivity; they differ only in title and list position,
     * so code telling them apart must use one of those.
     */
    public static List<MenuItem>  getFunctionMenuInfo() {
        List<MenuItem> menuItems = new ArrayList<>();

        MenuItem latest = new MenuItem(R.mipmap.icon_menu_refill, "最新发布", true, PicMissionListActivity.class);
        menuItems.add(latest);
        MenuItem finished = new MenuItem(R.mipmap.icon_menu_refill, "已结束", true, PicMissionListActivity.class);
        menuItems.add(finished);
        MenuItem myReleased = new MenuItem(R.mipmap.icon_menu_refill, "我的发布", true, PicMissionListActivity.class);
        menuItems.add(myReleased);
        MenuItem myReplies = new MenuItem(R.mipmap.icon_menu_refill, "我的投稿", true, PicMissionListActivity.class);
        menuItems.add(myReplies);

        return  menuItems;
    }
}
