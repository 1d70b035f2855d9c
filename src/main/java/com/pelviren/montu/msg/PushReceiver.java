/*
 * Turns each notification-received broadcast into a MessageItem holding the push id, title, alert
 * and receive time. When the JSON extras are present, it also adds demand_id and type from them.
 * The cached list is read, the new item is inserted at index 0, and the whole list is saved back.
 */
package com.pelviren.montu.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.pelviren.montu.entity.MessageItem;
import com.pelviren.montu.util.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * 收到推送通知时把它存为一条未读消息（最新的在前），附加字段里的 demand_id、type 一并保存
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other broadcast action, or one without extras, is ignored.
        if (!JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()) || bundle == null) {
            return;
        }
        MessageItem item = new MessageItem(bundle.getString(JPushInterface.EXTRA_MSG_ID),
                bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                bundle.getString(JPushInterface.EXTRA_ALERT), new Date());
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                // With a null fallback, optString leaves the field null when the key is absent
                // instead of storing an empty string.
                item.demand_id = json.optString("demand_id", null);
                item.type = json.optString("type", null);
            } catch (JSONException e) {
                // A malformed extras string still stores the message, just without demand_id and
                // type.
                e.printStackTrace();
            }
        }
        ArrayList<MessageItem> messageItems = CacheUtil.getMessageList(context);
        if (messageItems == null) {
            messageItems = new ArrayList<>();
        }
        messageItems.add(0, item);
        CacheUtil.saveMessageList(context, messageItems);
    }
}
