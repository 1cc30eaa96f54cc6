/*
 * Drives a polled Bluetooth command exchange through shared static state. A handler found with
 * BtPP_CH.findAtom turns each command into lines, which go out over BroadcastSender or BTManager,
 * and bt_cmd records whether a reply is awaited and for how long. tickSync is the periodic driver:
 * while idle it schedules automatic fetches and counts down a pending reply, and in phase 2 it
 * sends the current CmdTask's queue one entry per reply. onCmdReceived and onRawReceived clear the
 * wait and mark the link as up, and raw replies also push the queue forward at once. When mode is
 * not 0, sendCommand remaps X1/X0 commands to Brlt ones or starts a named task. registerTasks and
 * setLinkState must run before a task can start or anything can be sent.
 */
package com.evdeno.tjdmain.devices.btv1;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.LogUtil;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.BroadcastSender;

import java.util.HashMap;

/**
 * Every member is static, so there is one shared exchange per process, and tickSync, the senders
 * and the receive callbacks all read and write the same fields.
 */
public class BTPP_WKR {
    private static final String TAG = BTPP_WKR.class.getSimpleName();

    // 0 = idle, 1 = waiting for a reply, 2 = running cur_task's queue
    public static int phase = 0;
    // 0 = send through BroadcastSender, 1 = send through BTManager
    public static int transport = 1;
    public static int queueState = 1;
    // 0 = X1/X0 protocol, otherwise Brlt protocol
    public static int mode = 0;
    public static String modeArg = "";
    /**
     * 1 lets startPhase switch phase and lets tickSync advance the AutoSync counters; any other
     * value makes startPhase only log.
     */
    public static int syncEnabled = 1;

    /**
     * Set by checkLinkStatus so that its result 2 is reported only once until the progress
     * counters change or are cleared.
     */
    private static int replyFlag = 0;
    /**
     * Source of readiness, reset requests and a remote counter; while it is null, isLinkReady is
     * false, so every send returns -3, and checkRemoteChange reports no change.
     */
    private static LinkState linkState;
    /**
     * Filled by registerTasks; each name maps to one instance that is reused, with its queue
     * reset, every time it is started.
     */
    private static HashMap<String, CmdTask> tasks = new HashMap<>();
    public static BtPP_CH.BTPP_Listener listener;

    /**
     * The command in flight: replyCount 1 means a reply is awaited, lastStatus counts ticks
     * without progress, and timeoutMs sets the tick limit.
     */
    public static BtPP_CH.PP_CMD_ATOM bt_cmd = new BtPP_CH.PP_CMD_ATOM();
    /**
     * Holds a copy of the atom matched by the most recent text received through onCmdReceived.
     */
    public static BtPP_CH.PP_CMD_ATOM bt_data = new BtPP_CH.PP_CMD_ATOM();
    public static CmdTask cur_task;

    /**
     * Payload from the latest X0 GET_1..3 request in mode 1, reused by sendCommand for Brlt data
     * entries queued with an empty payload.
     */
    static String last_PayLoad = "";
    /**
     * Read only by the task constructors, so a change takes effect only for tasks built afterwards
     * by registerTasks.
     */
    public static int fetchMode = 0;
    /**
     * Set to 1 from outside; the next tickSync starts phase 2 and moves it to 2, so the start
     * happens once.
     */
    public static int SyS_Step = 0;
    /**
     * Set to 3 by every reception; 128 makes the next checkLink request a remote reset and move it
     * to 129.
     */
    public static int DatLink_Step = 0;
    public static int DatLink_Ok = 0;
    public static int linkTick = 0;
    /**
     * Counts link attempts made by checkLink, from 0 up to 6; 6 makes checkLink report -1.
     */
    public static int linkRetryCount = 0;

    /**
     * Counters for the automatic fetches in tickSync: tick drives the GET_2/GET_3 cycle, count
     * drives GET_1, and phaseFlag marks that GET_2 has already been sent in the current cycle.
     */
    public static class AutoSync {
        public static int count = 0;
        public static int phaseFlag = 0;
        public static int tick = 0;
        public static void reset() { count = 0; tick = 0; phaseFlag = 0; }
    }
    /**
     * Highest value seen from linkState.getRemoteCount since the last reset; used to spot progress
     * while a reply is awaited.
     */
    public static int remoteCount = 0;

    /**
     * Mode 0 uses the X1/X0 command set and task key "2"; any other value makes sendCommand remap
     * commands and startPhase use the "_Brlt" keys.
     */
    public static void setMode(int m, String arg) { mode = m; modeArg = arg; }
    public static void setTransport(int tr) { transport = tr; }

    /**
     * Clears link and auto-sync counters only; phase, bt_cmd and cur_task are left as they are.
     */
    public static void resetLink() {
        AutoSync.reset();
        linkRetryCount = 0; DatLink_Ok = 0; DatLink_Step = 0; linkTick = 0; remoteCount = 0;
    }

    private static int pollRemote() { return checkRemoteChange(); }
    /**
     * Returns 1 when the remote counter has grown, storing it and restarting the timeout count;
     * for example remoteCount 3 and getRemoteCount 5 gives remoteCount 5 and 1, while 5 again
     * gives 0.
     */
    protected static int checkRemoteChange() {
        if (linkState == null) return 0;
        int cur = linkState.getRemoteCount();
        if (cur > remoteCount) { remoteCount = cur; bt_cmd.lastStatus = 0; return 1; }
        return 0;
    }

    /**
     * Interprets BtPP_CH progress counters, checked in this order: 1 when progressTotal grew past
     * syncFlag, 255 when progressDone is one past progressTotal, 2 once when data came but no
     * total, else 0. For example syncFlag 2, total 3, done 4 gives 1 and stores 3 in syncFlag, and
     * a second call then gives 255. Results 1 and 255 also restart the timeout count.
     */
    public static int checkLinkStatus() {
        if (BtPP_CH.progressTotal > BtPP_CH.syncFlag) {
            BtPP_CH.syncFlag = BtPP_CH.progressTotal; replyFlag = 0; bt_cmd.lastStatus = 0; return 1;
        }
        if (BtPP_CH.progressDone > 0 && BtPP_CH.progressDone == BtPP_CH.progressTotal + 1) {
            BtPP_CH.syncFlag = BtPP_CH.progressTotal; replyFlag = 0; bt_cmd.lastStatus = 0; return 255;
        }
        if (BtPP_CH.progressDone > 0 && BtPP_CH.progressTotal == 0) {
            if (replyFlag == 0) { replyFlag = 1; return 2; } else return 0;
        }
        return 0;
    }

    /**
     * Clears every counter checkLinkStatus reads, so a fresh exchange starts from zero after a
     * timeout in mode 1.
     */
    private static void resetLinkState() {
        BtPP_CH.progressDone = 0; BtPP_CH.progressTotal = 0; BtPP_CH.syncFlag = 0; replyFlag = 0;
    }

    public interface LinkState {
        boolean isReady();
        boolean requestReset(String reason);
        int getRemoteCount();
    }

    /**
     * After this, any remote counter above 0 counts as progress in checkRemoteChange.
     */
    public static void resetRemoteCount() { remoteCount = 0; }

    public static void setFetchMode(int mode) { fetchMode = mode; }
    public static void setPhase(int ph) { phase = ph; }

    /**
     * A queue of SyncEntry items plus a state: 0 makes the tickers run the queue, 1 makes them
     * call onResult; every subclass here sets state 0 and leaves onResult empty.
     */
    abstract public static class CmdTask {
        public BtPP_CH.SyncState queue; public int state = 0;
        abstract public void onResult(int s, String r);

        /**
         * Sends the next entry once the previous one is no longer awaited, or counts ticks toward
         * a timeout while one is.
         */
        private void runQueue(int s, String r) {
            if (phase != 2) return;
            // Proceeds only after the link is up, which any reception marks by setting DatLink_Ok
            // to 1 and DatLink_Step to 3.
            if (DatLink_Ok != 1 && DatLink_Step != 3) return;

            // replyCount 0 means the last entry was answered, timed out or needed no reply, so the
            // next entry may go out.
            if (bt_cmd.replyCount == 0) {
                bt_cmd.lastStatus = 0;
                if (queue.recordCount < queue.entries.size()) {
                    BtPP_CH.SyncEntry e = queue.entries.get(queue.recordCount);
                    if (listener != null) listener.Pro(BtPP_CH.STEP_THREE, queue.recordCount, "do_index");
                    // Advanced before sending, so the progress figure below counts the entry just
                    // sent, and a refused send still moves on.
                    queue.recordCount++;
                    // pEx 1 skips the DatLink_Ok check; e.size goes in as retry, so positive waits
                    // that long for a reply, 0 sends without waiting, and negative uses the atom's
                    // own timeout.
                    sendCommand(1, e.tag, e.payload, e.size);
                    // Percentage of entries sent, truncated; the third of eight entries gives
                    // 100*3/8 = 37.5, shown as 37.
                    int progress = (int)(100.0*queue.recordCount/queue.entries.size());
                    UpdateUI.sendPageUpdate("Ui_PageData_Main",200, ""+progress);
                    UpdateUI.sendPageUpdate("Ui_PageData_Health",200, ""+progress);

                } else {
                    // Queue exhausted: savedCount 255 and phase 0 hand control back to the idle
                    // branch of tickSync, and the pages get 100.
                    queue.savedCount = 255; phase = 0;
                    if (listener != null) listener.Pro(BtPP_CH.STEP_THREE, 255, "End");
                    UpdateUI.sendPageUpdate("Ui_PageData_Main",200, "100");
                    UpdateUI.sendPageUpdate("Ui_PageData_Health",200, "100");
                }
            } else {
                // A grown remote counter, or in mode 1 progress in the BtPP_CH counters, restarts
                // the count, so the timeout runs only after a stretch without progress.
                if (pollRemote() > 0) bt_cmd.lastStatus = 0;
                if (mode == 1 && checkLinkStatus() > 0) bt_cmd.lastStatus = 0;
                bt_cmd.lastStatus++;
                // Ticks are compared to timeoutMs / 1000 in integer division: 3000 times out on
                // the fourth tick without progress, and anything under 1000 on the first.
                if (bt_cmd.lastStatus > bt_cmd.timeoutMs / 1000) {
                    if (mode == 1) resetLinkState();
                    // Clearing replyCount makes the next tick send the following entry, so a
                    // timed-out entry is skipped rather than resent.
                    bt_cmd.lastStatus = 0; bt_cmd.replyCount = 0;
                    if (bt_cmd.handler != null) {
                        bt_cmd.handler.IData(-1, bt_cmd.command, "TimerOut");
                        UpdateUI.sendPageUpdate("Ui_PageData_Main",200, "-100");
                        UpdateUI.sendPageUpdate("Ui_PageData_Health",200, "-100");
                    }
                    if (listener != null) listener.Pro(BtPP_CH.STEP_THREE, queue.recordCount, "TimerOut");
                    resetRemoteCount();
                }
            }
        }
    }

    // ===== Task definitions =====
    public static class InitSync extends CmdTask {
        /**
         * Task for key "2", run by startPhase(2) in mode 0; fetchMode 0 queues the X1/X0 link,
         * settings and GET_0..3 requests, and any other fetchMode leaves the queue empty, so the
         * run ends on its first tick.
         */
        InitSync() {
            queue = new BtPP_CH.SyncState();
            if (fetchMode == -1) {
            }else if (fetchMode == 0) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X1_LINK, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X0_PS_GET, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X1_PRSET_DATETIME, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X1_PRSET_LANG, 1, 0, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X0_GET_0, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X0_GET_1, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X0_GET_2, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_X0_GET_3, 1, 3000, ""));
            }
            state = 0;
        }
        @Override public void onResult(int s, String r) {  }
    }

    /**
     * Task for key "2_Brlt", run by startPhase(2) when mode is not 0. fetchMode -2 queues link and
     * time only, -1 adds user parameters and the "00" totals, and 0 also fetches totals and time
     * data for payloads "00" through "06", 33 entries in all; other values leave it empty.
     */
    public static class LinkSetup extends CmdTask {
        LinkSetup() {
            queue = new BtPP_CH.SyncState();
            if (fetchMode == -2) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_LINK, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_TimeSet, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_TimeSet, 1, 3000, ""));
            } else if (fetchMode == -1) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_LINK, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_UserParaSet, 1, 3000, "SetDefaultData"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_UserParaGet, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_TimeSet, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_TimeSet, 1, 3000, ""));

                // Entries with a non-empty payload are sent with it as given; only empty payloads
                // are filled in by sendCommand.
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "00"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "00"));
            } else if (fetchMode == 0) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_LINK, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_UserParaSet, 1, 3000, "SetDefaultData"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_UserParaGet, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_TimeSet, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_TimeSet, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "00"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "00"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "00"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "00"));
                // The same four requests repeat for each payload from "01" to "06".
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "02"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "02"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "02"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "02"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "03"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "03"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "03"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "03"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "04"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "04"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "04"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "04"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "05"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "05"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "05"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "05"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, "06"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "06"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, "06"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "06"));
            }
            state = 0;
        }
        @Override public void onResult(int s, String r) { }
    }

    /**
     * Task for key "Brlt_toGet1", started when sendCommand sees X0 GET_1 in mode 1; empty payloads
     * let sendCommand supply the payload stored from that request.
     */
    public static class VitalsFetch extends CmdTask {
        VitalsFetch() {
            queue = new BtPP_CH.SyncState();
            if (fetchMode == -1) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_GetHearate, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_GetBldPress, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, ""));
            }else if (fetchMode == 0 || fetchMode == -2) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_GetHearate, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_GetBldPress, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, ""));
            }
            state = 0;
        }
        @Override public void onResult(int s, String r) { }
    }

    /**
     * Task for key "Brlt_toGet2", started by X0 GET_2 in mode 1; fetchMode -1 fetches the total
     * only, while 0 and -2 add the time data.
     */
    public static class PedometerFetch extends CmdTask {
        PedometerFetch() {
            queue = new BtPP_CH.SyncState();
            if (fetchMode == -1) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, ""));
            }else if (fetchMode == 0|| fetchMode == -2) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTotalDat, 1, 3000, ""));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_PedoTimeDat, 1, 3000, ""));
            }
            state = 0;
        }
        @Override public void onResult(int s, String r) { }
    }

    /**
     * Task for key "Brlt_toGet3", started by X0 GET_3 in mode 1; it fetches payload "01" before
     * "00", with time data only for fetchMode 0 and -2.
     */
    public static class SleepFetch extends CmdTask {
        SleepFetch() {
            queue = new BtPP_CH.SyncState();
            if (fetchMode == -1) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "00"));
            }else if (fetchMode == 0|| fetchMode == -2) {
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "01"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_SleepTotalDat, 1, 3000, "00"));
                queue.entries.add(new BtPP_CH.SyncEntry(BtPP_CH.CMD_Brlt_sleepTimeDat, 1, 3000, "00"));
            }
            state = 0;
        }
        @Override public void onResult(int s, String r) { }
    }



    /**
     * Builds every task once, reading fetchMode now; it must run before startPhase or startTask,
     * which use the looked-up task directly, and a later fetchMode change needs another call.
     */
    public static void registerTasks() {
        tasks.put("2", new InitSync());
        tasks.put("2_Brlt", new LinkSetup());
        tasks.put("Brlt_toGet1", new VitalsFetch());
        tasks.put("Brlt_toGet2", new PedometerFetch());
        tasks.put("Brlt_toGet3", new SleepFetch());
    }

    /**
     * Returns the registered task, or null for a name never registered.
     */
    public static CmdTask getTask(String n) {
        CmdTask t = tasks.get(n);
        return (t != null) ? t : null;
    }

    /**
     * Runs one step of the current task at once, so a reply pushes the queue on without waiting
     * for the next tick.
     */
    public static void dispatchTask(int s, String r) {
        if (phase == 2 && cur_task != null) {
            if (cur_task.state == 0) cur_task.runQueue(0, null);
            else if (cur_task.state == 1) cur_task.onResult(0, null);
        }
    }

    /**
     * Only phase 2 has a registered task: key "2" in mode 0 and "2_Brlt" otherwise; the queue is
     * reset so the run starts at the first entry.
     */
    public static void startPhase(int ph) {
        if (syncEnabled == 1) {
            phase = ph;
            if (mode == 0) {
                cur_task = getTask(""+ph);
                cur_task.queue.reset();
            } else {
                cur_task = getTask(ph + "" +"_Brlt");
                cur_task.queue.reset();
            }
            // Page value 1 marks the start of a run; later ticks send percentages, 100 at the end,
            // or -100 on a timeout.
            if (phase == 2) {
                UpdateUI.sendPageUpdate("Ui_PageData_Main",200, "1");
                UpdateUI.sendPageUpdate("Ui_PageData_Health",200, "1");
            }
        }
        else
        { LogUtil.log(TAG, "====Stop  in Post_SysnTW"); }
    }

    /**
     * Replaces whatever task is running and restarts the named one from its first entry;
     * sendCommand calls it for X0 GET_1..3 in mode 1.
     */
    public static void startTask(String n) {
        phase = 2;
        cur_task = getTask(n);
        cur_task.queue.reset();
        if (phase == 2) {
            UpdateUI.sendPageUpdate("Ui_PageData_Main",200, "1");
            UpdateUI.sendPageUpdate("Ui_PageData_Health",200, "1");
        }
    }

    /**
     * True only when checkLink returns 1; each call also advances checkLink's retry counters.
     */
    public static boolean isLinked() {
        int s = checkLink();
        return (s != 0 && s != -1);
    }

    /**
     * Returns 1 while linked and 0 while still trying. Every fifth unlinked call sends "X1,LINK"
     * without waiting for a reply, for five attempts; the sixth such call only raises the count to
     * 6, and from then on every fifth call returns -1. DatLink_Step 128 instead requests a remote
     * reset once.
     */
    public static int checkLink() {
        if (DatLink_Step == 128) {
            DatLink_Step = 129; DatLink_Ok = 0; handleReset("Reset RemoteDev"); linkTick = 0;
        } else {
            if (DatLink_Ok != 0) { linkTick = 0; return 1; }
            linkTick++;
            if (linkTick >= 5) {
                linkTick = 0;
                if (DatLink_Ok == 0) {
                    if (linkRetryCount == 5) linkRetryCount++;
                    else if (linkRetryCount < 5) { linkRetryCount++; setPhase(0); sendCommand(1, "X1,LINK", "", 0); }
                    else if (linkRetryCount == 6) return -1;
                }
                // Not reached on the -1 return, which leaves before logging.
                LogUtil.log(TAG, "Bt_Link_Cnt="+linkRetryCount);
            }
        }
        return 0;
    }

    /**
     * Periodic driver; the timeouts assume it runs about once a second, since tick counts are
     * compared to timeoutMs / 1000.
     */
    public static void tickSync() {
        // One-shot start of phase 2, requested from outside by setting SyS_Step to 1.
        if (SyS_Step == 1) { SyS_Step = 2; startPhase(2); }
        if (phase == 0) {
            if (syncEnabled == 1) {
                if (DatLink_Step == 3 || DatLink_Ok == 1) {
                    AutoSync.count++; AutoSync.tick++;
                    LogUtil.log(TAG, "AutoSYS_TimeData_Tick="+AutoSync.tick);
                    // GET_2 goes out once when tick passes 600 and GET_3 when it passes 660, after
                    // which the cycle restarts; a received "X0,GET,2" also zeroes tick. Retry -1
                    // uses the atom's own timeout. In mode 1 these requests start the pedometer
                    // and sleep tasks, which switches to phase 2.
                    if (AutoSync.tick > 600 && AutoSync.phaseFlag == 0) {
                        AutoSync.count = 0; AutoSync.phaseFlag = 1; setPhase(0);
                        // With fetchMode -2 the counters still cycle, but nothing is sent.
                        if (fetchMode != -2) sendCommand(1, BtPP_CH.CMD_X0_GET_2, "00", -1);
                    } else if (AutoSync.tick > 660) {
                        AutoSync.count = 0; AutoSync.tick = 0; AutoSync.phaseFlag = 0;
                        if (fetchMode != -2) sendCommand(1, BtPP_CH.CMD_X0_GET_3, "00", -1);
                    }
                    // In mode 0, GET_1 goes out once count passes 60; any received command also
                    // zeroes count, so it fires only after 61 silent ticks.
                    if (mode == 0 && AutoSync.count > 60) {
                        AutoSync.count = 0; setPhase(0);
                        sendCommand(1, BtPP_CH.CMD_X0_GET_1, "", -1);
                    }
                }
            }
            // A single command sent while idle is timed out here the same way as in runQueue, but
            // it is reported as STEP_ONE with index -1 and a null command.
            if (bt_cmd.replyCount == 1) {
                if (pollRemote() > 0) bt_cmd.lastStatus = 0;
                if (mode == 1 && checkLinkStatus() > 0) bt_cmd.lastStatus = 0;
                bt_cmd.lastStatus++;
                if (bt_cmd.lastStatus > bt_cmd.timeoutMs / 1000) {
                    if (mode == 1) resetLinkState();
                    bt_cmd.lastStatus = 0; bt_cmd.replyCount = 0;
                    if (bt_cmd.handler != null) bt_cmd.handler.IData(-1, null, "TimerOut");
                    if (listener != null) listener.Pro(BtPP_CH.STEP_ONE, -1, "TimerOut");
                    resetRemoteCount();
                }
            }
        } else if (phase == 1) {
            if (bt_cmd.replyCount == 1) {
                if (pollRemote() > 0) bt_cmd.lastStatus = 0;
                if (mode == 1 && checkLinkStatus() > 0) bt_cmd.lastStatus = 0;
                bt_cmd.lastStatus++;
                if (bt_cmd.lastStatus > bt_cmd.timeoutMs / 1000) {
                    if (mode == 1) resetLinkState();
                    bt_cmd.lastStatus = 0; bt_cmd.replyCount = 0;
                    if (bt_cmd.handler != null) bt_cmd.handler.IData(-1, null, "TimerOut");
                    if (listener != null) listener.Pro(BtPP_CH.STEP_ONE, -1, "TimerOut");
                    resetRemoteCount();
                }
            }
        } else {
            // Any phase other than 0 or 1 runs the current task.
            if (cur_task != null) {
                if (cur_task.state == 0) cur_task.runQueue(0, null);
                else if (cur_task.state == 1) cur_task.onResult(0, null);
            }
        }
    }

    /**
     * Mode 0 passes commands through unchanged. Otherwise link and GET_0 become the Brlt link,
     * GET_4 becomes the heart-rate request, and GET_1..3 store their payload and start a fetch
     * task, leaving the command empty for the send below. In phase 2 a Brlt data command with an
     * empty payload takes the stored one, so GET_2 with "00" makes its queued pedometer entries go
     * out with "00".
     */
    public static int sendCommand(int pEx, String c, String p, int retry) {
        if (mode != 0) {
            if (c.equals(BtPP_CH.CMD_X1_LINK)) c = BtPP_CH.CMD_Brlt_LINK;
            else if (c.equals(BtPP_CH.CMD_X0_GET_0)) c = BtPP_CH.CMD_Brlt_LINK;
            else if (c.equals(BtPP_CH.CMD_X0_GET_1)) { if (!last_PayLoad.equals(p)) last_PayLoad = p; startTask("Brlt_toGet1"); c = ""; }
            else if (c.equals(BtPP_CH.CMD_X0_GET_2)) { if (!last_PayLoad.equals(p)) last_PayLoad = p; startTask("Brlt_toGet2"); c = ""; }
            else if (c.equals(BtPP_CH.CMD_X0_GET_3)) { if (!last_PayLoad.equals(p)) last_PayLoad = p; startTask("Brlt_toGet3"); c = ""; }
            else if (c.equals(BtPP_CH.CMD_X0_GET_4)) c = BtPP_CH.CMD_Brlt_GetHearate;
            else if (phase == 2 && p == "") {
                // Falls back to Hex.GetOneValueHexStr of byte 0 when no payload has been stored.
                if (c.equals(BtPP_CH.CMD_Brlt_PedoTotalDat)) p = (last_PayLoad.isEmpty() || last_PayLoad.equals("")) ? Hex.GetOneValueHexStr((byte)0) : last_PayLoad;
                else if (c.equals(BtPP_CH.CMD_Brlt_PedoTimeDat)) p = (last_PayLoad.isEmpty() || last_PayLoad.equals("")) ? Hex.GetOneValueHexStr((byte)0) : last_PayLoad;
                else if (c.equals(BtPP_CH.CMD_Brlt_SleepTotalDat)) p = (last_PayLoad.isEmpty() || last_PayLoad.equals("")) ? Hex.GetOneValueHexStr((byte)0) : last_PayLoad;
                else if (c.equals(BtPP_CH.CMD_Brlt_sleepTimeDat)) p = (last_PayLoad.isEmpty() || last_PayLoad.equals("")) ? Hex.GetOneValueHexStr((byte)0) : last_PayLoad;
            }
        }
        return sendRequest(pEx, c, p, retry);
    }

    /**
     * In mode 1 the command string is blanked; it only travels with the BroadcastSender transport.
     */
    public static int sendCommandWithData(int pEx, String c, String[] lines, int retry) {
        return sendRequestWithData(pEx, mode != 0 ? "" : c, lines, retry);
    }

    /**
     * Returns -3 when the link is not ready, -2 when pEx is 0 and no reply has been seen yet, -1
     * while a reply is awaited, and 0 otherwise, including when no atom matches or its handler
     * builds no lines, in which case nothing is sent.
     */
    public static int sendRequest(int pEx, String c, String p, int retry) {
        if (!isLinkReady()) return -3;
        if (pEx == 0 && DatLink_Ok == 0) return -2;
        if (bt_cmd.replyCount == 1) return -1;
        BtPP_CH.PP_CMD_ATOM at = BtPP_CH.findAtom(c);
        if (at != null && at.handler != null) {
            // Copied before sending, so the timeout code reports this command and handler.
            bt_cmd.copyFrom(at);
            String[] lines = at.handler.OData(0, at.command, p);
            if (lines != null) {
                // retry below 0 hands on the atom's timeoutMs as the wait, 0 sends with no wait,
                // and above 0 waits that many milliseconds.
                if (retry < 0) sendRequestWithData(pEx, "", lines, at.timeoutMs);
                else if (retry == 0) { sendData(pEx, "", lines); bt_cmd.replyCount = 0; bt_cmd.timeoutMs = 0; }
                else if (retry > 0) { sendData(pEx, "", lines); bt_cmd.replyCount = 1; bt_cmd.timeoutMs = retry; }
            }
        }
        return 0;
    }

    public static int sendData(int pEx, String c, String[] lines, int retry) {
        return sendRequestWithData(pEx, c, lines, retry);
    }

    /**
     * Sends without changing bt_cmd; transport 0 also passes c, 1 sends the lines only, and any
     * other value sends nothing yet returns 0.
     */
    public static int sendData(int pEx, String c, String[] lines) {
        if (!isLinkReady()) return -3;
        if (pEx == 0 && DatLink_Ok == 0) return -2;
        if (bt_cmd.replyCount == 1) return -1;
        if (transport == 0) BroadcastSender.sendBtData(c, lines);
        else if (transport == 1) BTManager.Me().sendData(lines);
        return 0;
    }

    /**
     * Same checks and transport as sendData, then records the wait: retry 0 clears it, above 0
     * sets it with that timeout, and below 0 leaves bt_cmd as it was.
     */
    public static int sendRequestWithData(int pEx, String c, String[] lines, int retry) {
        if (!isLinkReady()) return -3;
        if (pEx == 0 && DatLink_Ok == 0) return -2;
        if (bt_cmd.replyCount == 1) return -1;
        if (transport == 0) BroadcastSender.sendBtData(c, lines);
        else if (transport == 1) BTManager.Me().sendData(lines);
        if (retry >= 0) {
            if (retry == 0) { bt_cmd.replyCount = 0; bt_cmd.timeoutMs = 0; }
            else if (retry > 0) { bt_cmd.replyCount = 1; bt_cmd.timeoutMs = retry; }
        }
        return 0;
    }

    /**
     * Any received command ends the wait, returns phase 1 to idle and marks the link up, then
     * passes the text to the handler of the matching atom.
     */
    public static String onCmdReceived(String d) {
        resetRemoteCount(); bt_cmd.replyCount = 0; AutoSync.count = 0;
        if (phase == 1) phase = 0;
        DatLink_Ok = 1; DatLink_Step = 3;
        BtPP_CH.PP_CMD_ATOM at = BtPP_CH.findAtom(d);
        if (at != null && at.handler != null) { bt_data.copyFrom(at); at.handler.IData(0, at.command, d); }
        // A GET_2 reply restarts the 600-tick cycle in tickSync.
        if (d.contains("X0,GET,2")) AutoSync.tick = 0;
        if (d.contains("X1,GET,HrvDat")) {
            // Takes the text after the prefix without '#': "X1,GET,HrvDat,72#" gives "72". Values
            // other than "0" are saved, and d is rewritten so the listener sees the save.
            String val = d.split("X1,GET,HrvDat,")[1].replace("#", "");
            if (val != null && !val.equals("0")) {
                StatsDataUtils.SaveHeartNow(val);
                d = "X1,GET,HrvDat,SaveOk#";
                UpdateUI.sendPageUpdate("Ui_PageData_Heartrate", 1, "");
                UpdateUI.sendPageUpdate("Ui_PageData_Today", 1, "");
                UpdateUI.sendUpdate(3, "");
            }
        } else if (d.contains("X1,GET,BldPrDat")) {
            // "X1,GET,BldPrDat,120,80#" gives parts "120" and "80"; a first value of "0" saves
            // nothing.
            String[] parts = d.split("X1,GET,BldPrDat,")[1].replace("#", "").split(",");
            if (parts != null && !parts[0].equals("0")) {
                StatsDataUtils.SaveBloodpressNow(parts[0], parts[1]);
                d = "X1,GET,BldPrDat,SaveOk,0#";
                UpdateUI.sendPageUpdate("Ui_PageData_Bloodpress", 1, "");
                UpdateUI.sendPageUpdate("Ui_PageData_Today", 1, "");
                UpdateUI.sendUpdate(4, "");
            }
        }
        // A matched atom is reported with 0 and its command; otherwise 1 and the text received, as
        // rewritten above.
        if (listener != null) { if (at != null) listener.Pro(BtPP_CH.STEP_TWO, 0, at.command); else listener.Pro(BtPP_CH.STEP_TWO, 1, d); }
        return null;
    }

    /**
     * Raw replies are parsed by BtPP_CH.parseReply, which moves the progress counters. The wait
     * ends and the next queue entry is sent when checkLinkStatus gives 0 or 255; 1 or 2 means more
     * is coming, so the wait goes on. The second checkLinkStatus call sees the counters updated by
     * the first: syncFlag 2, total 3 and done 4 give 1 and then 255.
     */
    public static String onRawReceived(String d) {
        resetRemoteCount(); AutoSync.count = 0;
        if (phase == 1) phase = 0;
        DatLink_Ok = 1; DatLink_Step = 3;
        BtPP_CH.parseReply("", d);
        if (checkLinkStatus() > 0) { if (checkLinkStatus() == 255) { bt_cmd.replyCount = 0; dispatchTask(0, null); } }
        else { bt_cmd.replyCount = 0; dispatchTask(0, null); }
        if (listener != null) listener.Pro(BtPP_CH.STEP_TWO, 1, d);
        return null;
    }

    public static void setListener(BtPP_CH.BTPP_Listener l) { listener = l; }
    public static void setSaveExt(BtPP_CH.Itf_SaveExt_DO l) { BtPP_CH.setSaveExtListener(l); }
    /**
     * Must be set before any send, since isLinkReady reads it.
     */
    public static void setLinkState(LinkState ls) { linkState = ls; }

    public static void refreshUi() {
        UpdateUI.sendUpdate(0,"");
    }
    /**
     * Only the "Reset RemoteDev" request acts: once linkState accepts it, mode 0 also sends the
     * reset line with pEx 1, so the link flag is not checked, and retry 0, so no reply is awaited.
     */
    protected static void handleReset(String c) {
        if (c.equals("Reset RemoteDev")) {
            if (linkState == null) return;
            if (linkState.requestReset("Reset RemoteDev")) {
                if (mode == 0) sendRequestWithData(1, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 19 X1,RESET#"}, 0);
            }
        }
    }
    protected static boolean isLinkReady() { return linkState != null && linkState.isReady(); }
}
