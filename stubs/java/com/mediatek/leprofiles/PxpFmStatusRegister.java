package com.mediatek.leprofiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MediaTek wearable SDK's PxpFmStatusRegister (a device SDK no registry
 * serves): holds the find-me status (0 unavailable, 1 idle, 2 alerting) and tells the registered
 * listeners when it changes. LocalPxpFmpController sets it.
 */
public class PxpFmStatusRegister {

    private static PxpFmStatusRegister sInstance;

    private final List<PxpFmStatusChangeListener> mListeners = new ArrayList<PxpFmStatusChangeListener>();
    private int mFindMeStatus = 0;

    public static synchronized PxpFmStatusRegister getInstance() {
        if (sInstance == null) {
            sInstance = new PxpFmStatusRegister();
        }
        return sInstance;
    }

    public synchronized void registerFmListener(PxpFmStatusChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getFindMeStatus() {
        return mFindMeStatus;
    }

    public void setFindMeStatus(int status) {
        if (status == mFindMeStatus) {
            return;
        }
        mFindMeStatus = status;
        List<PxpFmStatusChangeListener> ls;
        synchronized (this) {
            ls = new ArrayList<PxpFmStatusChangeListener>(mListeners);
        }
        for (PxpFmStatusChangeListener l : ls) {
            l.onStatusChange();
        }
    }
}
