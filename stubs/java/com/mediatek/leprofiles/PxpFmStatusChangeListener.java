package com.mediatek.leprofiles;

/**
 * Stand-in for the MediaTek wearable SDK's PxpFmStatusChangeListener (a device SDK no registry
 * serves): told when the find-me status changes.
 */
public interface PxpFmStatusChangeListener {

    void onStatusChange();
}
