package com.mtk.ipc;

/**
 * Stand-in for the MediaTek companion app's IPCControllerFactory (a device SDK no registry
 * serves): nothing to set up without the MediaTek link.
 */
public class IPCControllerFactory {

    private static IPCControllerFactory sInstance;

    public static synchronized IPCControllerFactory getInstance() {
        if (sInstance == null) {
            sInstance = new IPCControllerFactory();
        }
        return sInstance;
    }

    public void init() {
    }
}
