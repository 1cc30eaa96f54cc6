package com.mtk.app.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mediatek.ctrl.notification.NotificationData;

/**
 * Stand-in for the MediaTek companion app's NotificationDataManager (a device SDK no registry
 * serves): turns a phone notification into NotificationData and sends it, that is, keeps it in
 * NotificationSyncList as sent to the watch.
 */
public class NotificationDataManager {

    private static final String TAG = "NotificationDataManager";

    public NotificationDataManager(Context context) {
    }

    public NotificationData getNotificationData(Notification notification, String packageName, String tag, int id) {
        Bundle extras = notification.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        return new NotificationData(id, packageName, tag, title == null ? "" : title.toString(),
                text == null ? "" : text.toString());
    }

    public void sendNotificationData(NotificationData data) {
        Log.d(TAG, "send " + data);
        NotificationSyncList.getInstance().addNotificationData(data);
    }
}
