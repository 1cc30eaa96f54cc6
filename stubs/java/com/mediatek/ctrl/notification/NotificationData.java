package com.mediatek.ctrl.notification;

/**
 * Stand-in for the MediaTek wearable SDK's NotificationData (a device SDK no registry serves):
 * one phone notification as it is sent to the watch.
 */
public class NotificationData {

    private final int mMsgId;
    private final String mPackageName;
    private final String mTag;
    private final String mTitle;
    private final String mContent;

    public NotificationData(int msgId, String packageName, String tag, String title, String content) {
        mMsgId = msgId;
        mPackageName = packageName;
        mTag = tag;
        mTitle = title;
        mContent = content;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return mMsgId + " " + mPackageName + " " + mTitle + ": " + mContent;
    }
}
