/*
 * Polls signal strength: while device.rssiMonitoring is true it sleeps rssiIntervalSec seconds and
 * calls readRssi, then clears device.rssiThread when the loop ends.
 */
package com.evdeno.tjdmain.devices.btv2;

class RssiMonitor implements Runnable {
    LeAEDevice device;

    @Override
    public void run() {
        while (device.rssiMonitoring) {
            try {
                Thread.sleep(device.rssiIntervalSec * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            device.readRssi();
        }
        if (!device.rssiMonitoring) {
            device.rssiThread = null;
        }
    }
}
