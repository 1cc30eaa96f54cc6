/*
 * A listener gets events only after it is registered under a page name and enabled with
 * EnUpdateUiListener. sendPageUpdate reaches only the enabled listener of that page. sendUpdate
 * reaches every enabled listener, including ones not registered under any page. Both deliver on
 * the caller's thread outside the lock, and a RuntimeException from one listener is printed
 * without stopping delivery to the rest.
 */
package com.evdeno.tjdmain.devices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面刷新通知: 页面按名称登记监听, 协议层存好数据或同步进度变化时通知.
 * 按页名的通知只给该名称下已启用的监听, 全局通知给所有已启用的监听.
 */
public class UpdateUI {

    public static abstract class UpdateUiListener {
        public abstract void UpdateUiDo(int action, String arg);
    }

    private static final Map<String, UpdateUiListener> listeners = new LinkedHashMap<String, UpdateUiListener>();
    private static final List<UpdateUiListener> enabled = new ArrayList<UpdateUiListener>();

    public static synchronized void SetUpdateUiListener(String pageName, UpdateUiListener l) {
        UpdateUiListener old = listeners.put(pageName, l);
        // A replaced listener is also disabled; registering the same object again keeps its
        // enabled state.
        if (old != null && old != l) enabled.remove(old);
    }

    public static synchronized void EnUpdateUiListener(UpdateUiListener l, int en) {
        // Removing first means enabling twice still leaves a single entry, so the listener gets
        // each event once.
        enabled.remove(l);
        if (en != 0) enabled.add(l);
    }

    public static void sendPageUpdate(String page, int action, String arg) {
        UpdateUiListener l;
        synchronized (UpdateUI.class) {
            l = listeners.get(page);
            if (!enabled.contains(l)) return;
        }
        call(l, action, arg);
    }

    public static void refreshPage(String page, int action, String arg) {
        sendPageUpdate(page, action, arg);
    }

    public static void sendUpdate(int action, String arg) {
        List<UpdateUiListener> all;
        synchronized (UpdateUI.class) {
            // The copy lets a listener enable or disable listeners during dispatch.
            all = new ArrayList<UpdateUiListener>(enabled);
        }
        for (UpdateUiListener l : all) call(l, action, arg);
    }

    public static void notifyData(int action, String arg) {
        sendUpdate(action, arg);
    }

    private static void call(UpdateUiListener l, int action, String arg) {
        try {
            l.UpdateUiDo(action, arg);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
