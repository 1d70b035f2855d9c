/*
 * Wraps a single lazily created ACache instance with typed helpers for the cached user, album
 * cover data, cart count and message list. Every method that takes a Context creates the instance
 * on first use. Methods without a Context use mCache directly and so need an earlier
 * Context-taking call. Typed getters cast what getObj returns, and the message helpers read the
 * list, change it and write it back under the same key.
 */
package com.pelviren.montu.util;

import android.content.Context;

import com.blankj.utilcode.util.EmptyUtils;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.MessageItem;
import com.pelviren.montu.entity.User;

import java.io.Serializable;
import java.util.ArrayList;

public class CacheUtil {
    /**
     * Shared by all static methods and created from whichever Context arrives first.
     */
    private static ACache mCache;

    //保存文本
    public static void saveString(Context context, String key, String value) {
        if (mCache == null) {
            mCache = ACache.get(context);
        }

        mCache.put(key, value);
    }

    public static void clear(Context context) {
        if (mCache == null) {
            mCache = ACache.get(context);
        }

        mCache.clear();
    }

    //获取文本
    public static String getString(Context context, String key, String defValue) {
        if (mCache == null) {
            mCache = ACache.get(context);
        }
        String value = mCache.getAsString(key);
        // A missing key yields defValue rather than null.
        return value == null ? defValue : value;
    }

    //保存 对象
    public static void saveObj(Context context, String key, Object object) {
        if (mCache == null) {
            mCache = ACache.get(context);
        }

        // The cast requires the object to implement Serializable; anything else throws
        // ClassCastException here.
        mCache.put(key, (Serializable) object);

    }

    //获取对象
    public static Object getObj(Context context, String key) {
        if (mCache == null) {
            mCache = ACache.get(context);
        }
        return mCache.getAsObject(key);
    }


    public static void saveUser(Context context, User user) {
        saveObj(context, "User", user);
    }

    public static User getUser(Context context) {
        return (User) getObj(context, "User");
    }

    public static void saveAlbumCoverData(Context context, AlbumCoverData albumCoverData) {
        saveObj(context, "AlbumCoverData", albumCoverData);
    }

    public static AlbumCoverData getAlbumCoverData(Context context) {
        return (AlbumCoverData) getObj(context, "AlbumCoverData");
    }

    public static void removeAlbumCoverData() {
        mCache.remove("AlbumCoverData");
    }

    // 更新购物车数量
    public static void setCartNum(int cartNum) {
        // Stored as text so that getCartNum reads it back with getAsString.
        mCache.put("CartItemNum", String.valueOf(cartNum));
    }

    // 获取购物车数量
    public static Integer getCartNum() {
        String numStr = mCache.getAsString("CartItemNum");
        return StringUtils.str2int(numStr);
    }


    public static void saveMessageList(Context context, ArrayList<MessageItem> messageItems) {
        saveObj(context, "message_item_list", messageItems);
    }

    public static ArrayList<MessageItem> getMessageList(Context context) {
        return (ArrayList<MessageItem>) getObj(context, "message_item_list");
    }

    public static void removeMessageList() {
        mCache.remove("message_item_list");
    }

    public static void updateMsgRead(Context context, String id, boolean hasRead) {
        ArrayList<MessageItem> messageItems = getMessageList(context);
        // Only the first item with a matching id is changed; the loop stops there.
        for (MessageItem messageItem : messageItems
                ) {
            if (messageItem.id.equals(id)) {
                messageItem.hasRead = hasRead;
                break;
            }
        }

        // Writing the whole list back under the same key is what persists the change.
        saveMessageList(context, messageItems);
    }

    public static int getUnreadMessageCount(Context context) {
        int unReadCount = 0;
        ArrayList<MessageItem> messageItems = getMessageList(context);

        // A null or empty cached list counts as zero unread messages.
        if (!EmptyUtils.isEmpty(messageItems)) {
            for (MessageItem messageItem : messageItems
                    ) {
                if (!messageItem.hasRead) {
                    unReadCount++;
                }
            }
        }
        return unReadCount;
    }

}
