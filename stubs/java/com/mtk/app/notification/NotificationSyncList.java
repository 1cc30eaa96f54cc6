package com.mtk.app.notification;

import com.mediatek.ctrl.notification.NotificationData;

import java.util.ArrayList;

/**
 * Stand-in for the MediaTek companion app's NotificationSyncList (a device SDK no registry
 * serves): the notifications sent to the watch, by message id, kept in memory.
 */
public class NotificationSyncList {

    private static NotificationSyncList sInstance;

    private final ArrayList<NotificationData> mSyncList = new ArrayList<NotificationData>();

    public static synchronized NotificationSyncList getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationSyncList();
        }
        return sInstance;
    }

    public ArrayList<NotificationData> getSyncList() {
        return mSyncList;
    }

    public void addNotificationData(NotificationData data) {
        removeNotificationData(String.valueOf(data.getMsgId()));
        mSyncList.add(data);
    }

    public void removeNotificationData(String id) {
        for (int i = mSyncList.size() - 1; i >= 0; i--) {
            if (String.valueOf(mSyncList.get(i).getMsgId()).equals(id)) {
                mSyncList.remove(i);
            }
        }
    }

    // 仅在内存中保存
    public void saveSyncList() {
    }
}
