/*
 * Builds and decodes the messages exchanged with a wearable device over two formats: text commands
 * such as "X0,GET,1" wrapped between a "$LHBT" prefix and "#", and hex frames made of a head byte,
 * a length byte, a type byte, an optional sub byte, data and a checksum, named in the code by
 * "TT@SS" keys. Static maps tie each key to an Itf_PP_CB handler and a PP_CMD_ATOM; a handler's
 * OData returns the frames to send, and IData takes the reply. Binary replies go through
 * parseReply, which decodes the record. It stores the record through the DAO objects, or through
 * saveExt when saveMode is not 0, then refreshes the UI and leaves the matched key in lastResult
 * for GRlt_PP_Brlt. Shared static state includes lastResult, lastCheckKey, the progress counters
 * and the link flags in BTPP_WKR.
 */
package com.evdeno.tjdmain.devices.btv1;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.LogUtil;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_PedoTHisDO;
import com.evdeno.tjdmain.db.AE_SlpDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrListInfoDO;
import com.evdeno.tjdmain.db.UsrSportParaDO;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.UpdateUI;
import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.BroadcastSender;
import com.evdeno.tjdmain.icentre.ICC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * All members are static, the constructor is package-private and empty, and every table, DAO
 * object and flag is shared by all callers.
 */
public class BtPP_CH {
    /**
     * Text-protocol keys; each also appears inside the frame its handler's OData returns, and the
     * X0 handlers split their replies on the same text.
     */
    public static String CMD_X1_LINK = "X1,LINK";
    public static String CMD_X0_PS_GET = "X0,PS,GET";
    public static String CMD_X0_GET_0 = "X0,GET,0";
    public static String CMD_X0_GET_1 = "X0,GET,1";
    public static String CMD_X0_GET_2 = "X0,GET,2";
    public static String CMD_X0_GET_3 = "X0,GET,3";
    public static String CMD_X0_GET_4 = "X0,GET,4";
    public static String CMD_X1_PRSET_DATETIME = "X1,PRSET,DATETIME";
    public static String CMD_X1_PRSET_LANG = "X1,PRSET,LANG";

    /**
     * Hex keys are "type@sub" in hex, mirroring bytes 2 and 3 of a frame: O_PP_Brlt reads the part
     * before "@" to choose the frame type and the part after it to choose the sub code, and
     * Ck_PP_Brlt rebuilds the same form from a received frame. The type part "ALL" of this key
     * matches no O_PP_Brlt branch, so its frame comes back as null.
     */
    public static String CMD_Brlt = "ALL@FF";
    public static String CMD_Brlt_LINK = "00@00";
    public static String CMD_Brlt_BoundAcc = "01@00";
    public static String CMD_Brlt_LANGGet = "02@00";
    public static String CMD_Brlt_LANGSet = "02@01";
    public static String CMD_Brlt_BatLevel = "03@00";
    public static String CMD_Brlt_TimeGet = "04@00";
    public static String CMD_Brlt_TimeSet = "04@01";
    public static String CMD_Brlt_AlarmClockGet = "05@00";
    public static String CMD_Brlt_AlarmClockSet = "05@01";
    public static String CMD_Brlt_UserParaGet = "06@00";
    public static String CMD_Brlt_UserParaSet = "06@01";
    public static String CMD_Brlt_UIGet = "07@00";
    public static String CMD_Brlt_UISet = "07@01";
    public static String CMD_Brlt_FuncGet = "08@00";
    public static String CMD_Brlt_FuncSet = "08@01";
    public static String CMD_Brlt_FindDev = "09@00";
    /**
     * Set by parseReply for type 0x0A frames the device sends on its own; it has no entry in
     * theCmdBiz or theCmdAtom.
     */
    public static String CMD_Brlt_FindPhone_r = "0A@00";
    public static String CMD_Brlt_SedentaryGet = "0B@00";
    public static String CMD_Brlt_SedentarySet = "0B@01";
    public static String CMD_Brlt_DrinkGet = "0C@00";
    public static String CMD_Brlt_DrinkSet = "0C@01";
    public static String CMD_Brlt_RemoteCapOn = "0D@01";
    public static String CMD_Brlt_RemoteCapOFF = "0D@00";
    /**
     * TakeCap_O and TakeCap_r hold the same string, so the single map entry serves both.
     */
    public static String CMD_Brlt_TakeCap_O = "0E@00";
    public static String CMD_Brlt_TakeCap_r = "0E@00";
    public static String CMD_Brlt_OpenHearate = "0F@01";
    public static String CMD_Brlt_OpenBldPress = "0F@02";
    /**
     * Set by parseReply for type 0x10 live results, for both the heart-rate and the blood-pressure
     * sub codes; it is not registered in either map.
     */
    public static String CMD_Brlt_OpenResult_r = "10@01";
    public static String CMD_Brlt_GetHearate = "11@01";
    public static String CMD_Brlt_GetBldPress = "11@02";
    public static String CMD_Brlt_PedoTotalDat = "12@00";
    public static String CMD_Brlt_PedoTimeDat = "13@00";
    public static String CMD_Brlt_SleepTotalDat = "14@00";
    public static String CMD_Brlt_sleepTimeDat = "15@00";
    public static String CMD_Brlt_NotiInfo = "16@00";
    public static String CMD_Brlt_PushContent = "17@00";
    /**
     * The ECG keys are handled by O_PP_Brlt and parseReply but are absent from both maps, so
     * findHandler returns null for them and findAtom finds them only after DynamicAddAtom adds
     * them.
     */
    public static String CMD_Brlt_ECG_START = "18@01";
    public static String CMD_Brlt_ECG_STOP = "18@02";
    public static String CMD_Brlt_ECG_GAIN = "18@03";
    /**
     * parseReply maps type 0x19 frames to this key, but O_PP_Brlt has no branch for type "19" and
     * returns a null frame for it.
     */
    public static String CMD_Brlt_ECG_DATA = "19@00";

    public static String CMD_Brlt_Test = "80@00";
    /**
     * Its type part "Default" selects the O_PP_Brlt branch that sends the reply argument unchanged
     * as the frame.
     */
    public static String CMD_Brlt_Default = "Default@00";

    /**
     * Receives records only when saveMode is not 0; saveExt does nothing while this is null.
     */
    static Itf_SaveExt_DO saveExtListener;
    /**
     * Any value other than 0 takes the external path in parseReply; the text-protocol handlers
     * below always save through the DAOs whatever this holds.
     */
    static int saveMode;   //0:基本处理逻辑   1：外部处理逻辑

    public static int syncFlag;

    /**
     * Written only through setProgress by the history branches of parseReply: (idx, tol) while
     * records are still arriving and (0, 0) once idx equals tol.
     */
    public static int progressDone;
    public static int progressTotal;

    public static int STEP_ONE = 1;
    public static int STEP_TWO = 2;
    public static int STEP_THREE = 3;

    /**
     * Key of the last frame parseReply recognised. It is cleared at the start of each send and
     * each parse except "TimerOut", and stays empty when a frame is too short or of an unknown
     * type.
     */
    public static String lastResult = "";
    /**
     * Key computed by Ck_PP_Brlt from the last frame checked with ioType 1; calls with any other
     * ioType return it unchanged.
     */
    private static String lastCheckKey = "";


    /**
     * One command entry: its key, its handler and its counters, timeout and retry settings. The
     * static block creates one per key with kind 0, priority 0 and timeoutMs 3000.
     */
    public static class PP_CMD_ATOM {
        public int kind;
        public String command;
        public int sentCount;
        public int priority;
        public int replyCount;
        public int timeoutMs;
        public int lastStatus;
        public int retryLimit;
        public Itf_PP_CB handler;
        public String reply;

        /**
         * Shared reset used by both constructors and by copyFrom, so no field keeps a value from
         * before.
         */
        private void __init__() {
            this.kind = 0;
            this.command = "";
            this.sentCount = 0;
            this.priority = 0;
            this.replyCount = 0;
            this.timeoutMs = 0;
            this.lastStatus = 0;
            this.retryLimit = 0;
            this.handler = null;
            this.reply = "";
        }

        public PP_CMD_ATOM() {
            __init__();
        }

        /**
         * Only the five given fields are set; sentCount, replyCount, lastStatus and retryLimit
         * stay 0 and reply stays "".
         */
        public PP_CMD_ATOM(int kind, String command, int priority, int timeoutMs, Itf_PP_CB icmd) {
            __init__();

            this.kind = kind;
            this.command = command;
            this.priority = priority;
            this.timeoutMs = timeoutMs;
            this.handler = icmd;
        }

        /**
         * Copies every field except lastStatus, which the __init__ call leaves at 0; handler is
         * assigned the same object, so both atoms share one callback.
         */
        public void copyFrom(PP_CMD_ATOM oth) {
            __init__();

            this.kind = oth.kind;
            this.command = oth.command;
            this.sentCount = oth.sentCount;
            this.priority = oth.priority;
            this.replyCount = oth.replyCount;
            this.timeoutMs = oth.timeoutMs;
            this.retryLimit = oth.retryLimit;
            this.handler = oth.handler;
            this.reply = oth.reply;
        }
    }

    public interface BTPP_Listener {
        void Pro(int tag, int total, String mText);
    }

    /**
     * Key to handler, filled once in the static block. Each hex key gets its own BrltHandler
     * instance; the class holds no fields, so all of them behave alike.
     */
    private static HashMap<String, Itf_PP_CB> theCmdBiz = new HashMap<String, Itf_PP_CB>();
    /**
     * Key to command atom. Each atom's handler comes from theCmdBiz, and DynamicAddAtom can add or
     * replace entries later.
     */
    private static HashMap<String, PP_CMD_ATOM> theCmdAtom = new HashMap<String, PP_CMD_ATOM>();

    /**
     * One DAO object per record kind, created in the static block and reused for every save.
     */
    private static DevListInfoDO saveDevInfo;
    private static UsrListInfoDO saveUserInfo;
    private static UsrSportParaDO saveUserSportInfo;
    private static AE_PedoDDO savePedoDDay;
    private static AE_SlpDDO saveSleepDDay;
    private static AE_HrtDDO saveHeartDDay;
    private static AE_BldPrsDDO saveBldPrsDDay;
    private static AE_PedoTHisDO savePedoTHis;
    private static AE_SlpTHisDO saveSleepTHis;

    static {
        // theCmdBiz must be filled before the atoms below, since each atom takes its handler from
        // findHandler and would otherwise receive null.
        theCmdBiz.put(CMD_X1_LINK, new LinkHandler());
        theCmdBiz.put(CMD_X0_PS_GET, new SportParaHandler());
        theCmdBiz.put(CMD_X0_GET_0, new DevInfoHandler());
        theCmdBiz.put(CMD_X0_GET_1, new PedoDayHandler());
        theCmdBiz.put(CMD_X0_GET_2, new PedoHistoryHandler());
        theCmdBiz.put(CMD_X0_GET_3, new SleepGetHandler());
        theCmdBiz.put(CMD_X0_GET_4, new HeartGetHandler());
        theCmdBiz.put(CMD_X1_PRSET_DATETIME, new DateTimeHandler());
        theCmdBiz.put(CMD_X1_PRSET_LANG, new LangHandler());
        theCmdBiz.put(CMD_Brlt, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_LINK, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_BoundAcc, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_LANGGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_LANGSet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_BatLevel, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_TimeGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_TimeSet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_AlarmClockGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_AlarmClockSet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_UserParaGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_UserParaSet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_UIGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_UISet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_FuncGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_FuncSet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_FindDev, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_SedentaryGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_SedentarySet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_DrinkGet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_DrinkSet, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_RemoteCapOn, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_RemoteCapOFF, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_TakeCap_O, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_OpenHearate, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_OpenBldPress, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_GetHearate, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_GetBldPress, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_PedoTotalDat, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_PedoTimeDat, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_SleepTotalDat, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_sleepTimeDat, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_NotiInfo, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_PushContent, new BrltHandler());
        theCmdBiz.put(CMD_Brlt_Test, new BrltHandler());

        // Every atom is created alike: kind 0, priority 0, timeoutMs 3000 and the handler
        // registered under the same key.
        theCmdAtom.put(CMD_X1_LINK, new PP_CMD_ATOM(0, CMD_X1_LINK, 0, 3000, findHandler(CMD_X1_LINK)));
        theCmdAtom.put(CMD_X0_PS_GET, new PP_CMD_ATOM(0, CMD_X0_PS_GET, 0, 3000, findHandler(CMD_X0_PS_GET)));
        theCmdAtom.put(CMD_X0_GET_0, new PP_CMD_ATOM(0, CMD_X0_GET_0, 0, 3000, findHandler(CMD_X0_GET_0)));
        theCmdAtom.put(CMD_X0_GET_1, new PP_CMD_ATOM(0, CMD_X0_GET_1, 0, 3000, findHandler(CMD_X0_GET_1)));
        theCmdAtom.put(CMD_X0_GET_2, new PP_CMD_ATOM(0, CMD_X0_GET_2, 0, 3000, findHandler(CMD_X0_GET_2)));
        theCmdAtom.put(CMD_X0_GET_3, new PP_CMD_ATOM(0, CMD_X0_GET_3, 0, 3000, findHandler(CMD_X0_GET_3)));
        theCmdAtom.put(CMD_X0_GET_4, new PP_CMD_ATOM(0, CMD_X0_GET_4, 0, 3000, findHandler(CMD_X0_GET_4)));
        theCmdAtom.put(CMD_X1_PRSET_DATETIME, new PP_CMD_ATOM(0, CMD_X1_PRSET_DATETIME, 0, 3000, findHandler(CMD_X1_PRSET_DATETIME)));
        theCmdAtom.put(CMD_X1_PRSET_LANG, new PP_CMD_ATOM(0, CMD_X1_PRSET_LANG, 0, 3000, findHandler(CMD_X1_PRSET_LANG)));
        theCmdAtom.put(CMD_Brlt, new PP_CMD_ATOM(0, CMD_Brlt, 0, 3000, findHandler(CMD_Brlt)));
        theCmdAtom.put(CMD_Brlt_LINK, new PP_CMD_ATOM(0, CMD_Brlt_LINK, 0, 3000, findHandler(CMD_Brlt_LINK)));
        theCmdAtom.put(CMD_Brlt_BoundAcc, new PP_CMD_ATOM(0, CMD_Brlt_BoundAcc, 0, 3000, findHandler(CMD_Brlt_BoundAcc)));
        theCmdAtom.put(CMD_Brlt_LANGGet, new PP_CMD_ATOM(0, CMD_Brlt_LANGGet, 0, 3000, findHandler(CMD_Brlt_LANGGet)));
        theCmdAtom.put(CMD_Brlt_LANGSet, new PP_CMD_ATOM(0, CMD_Brlt_LANGSet, 0, 3000, findHandler(CMD_Brlt_LANGSet)));
        theCmdAtom.put(CMD_Brlt_BatLevel, new PP_CMD_ATOM(0, CMD_Brlt_BatLevel, 0, 3000, findHandler(CMD_Brlt_BatLevel)));
        theCmdAtom.put(CMD_Brlt_TimeGet, new PP_CMD_ATOM(0, CMD_Brlt_TimeGet, 0, 3000, findHandler(CMD_Brlt_TimeGet)));
        theCmdAtom.put(CMD_Brlt_TimeSet, new PP_CMD_ATOM(0, CMD_Brlt_TimeSet, 0, 3000, findHandler(CMD_Brlt_TimeSet)));
        theCmdAtom.put(CMD_Brlt_AlarmClockGet, new PP_CMD_ATOM(0, CMD_Brlt_AlarmClockGet, 0, 3000, findHandler(CMD_Brlt_AlarmClockGet)));
        theCmdAtom.put(CMD_Brlt_AlarmClockSet, new PP_CMD_ATOM(0, CMD_Brlt_AlarmClockSet, 0, 3000, findHandler(CMD_Brlt_AlarmClockSet)));
        theCmdAtom.put(CMD_Brlt_UserParaGet, new PP_CMD_ATOM(0, CMD_Brlt_UserParaGet, 0, 3000, findHandler(CMD_Brlt_UserParaGet)));
        theCmdAtom.put(CMD_Brlt_UserParaSet, new PP_CMD_ATOM(0, CMD_Brlt_UserParaSet, 0, 3000, findHandler(CMD_Brlt_UserParaSet)));
        theCmdAtom.put(CMD_Brlt_UIGet, new PP_CMD_ATOM(0, CMD_Brlt_UIGet, 0, 3000, findHandler(CMD_Brlt_UIGet)));
        theCmdAtom.put(CMD_Brlt_UISet, new PP_CMD_ATOM(0, CMD_Brlt_UISet, 0, 3000, findHandler(CMD_Brlt_UISet)));
        theCmdAtom.put(CMD_Brlt_FuncGet, new PP_CMD_ATOM(0, CMD_Brlt_FuncGet, 0, 3000, findHandler(CMD_Brlt_FuncGet)));
        theCmdAtom.put(CMD_Brlt_FuncSet, new PP_CMD_ATOM(0, CMD_Brlt_FuncSet, 0, 3000, findHandler(CMD_Brlt_FuncSet)));
        theCmdAtom.put(CMD_Brlt_FindDev, new PP_CMD_ATOM(0, CMD_Brlt_FindDev, 0, 3000, findHandler(CMD_Brlt_FindDev)));
        theCmdAtom.put(CMD_Brlt_SedentaryGet, new PP_CMD_ATOM(0, CMD_Brlt_SedentaryGet, 0, 3000, findHandler(CMD_Brlt_SedentaryGet)));
        theCmdAtom.put(CMD_Brlt_SedentarySet, new PP_CMD_ATOM(0, CMD_Brlt_SedentarySet, 0, 3000, findHandler(CMD_Brlt_SedentarySet)));
        theCmdAtom.put(CMD_Brlt_DrinkGet, new PP_CMD_ATOM(0, CMD_Brlt_DrinkGet, 0, 3000, findHandler(CMD_Brlt_DrinkGet)));
        theCmdAtom.put(CMD_Brlt_DrinkSet, new PP_CMD_ATOM(0, CMD_Brlt_DrinkSet, 0, 3000, findHandler(CMD_Brlt_DrinkSet)));
        theCmdAtom.put(CMD_Brlt_RemoteCapOn, new PP_CMD_ATOM(0, CMD_Brlt_RemoteCapOn, 0, 3000, findHandler(CMD_Brlt_RemoteCapOn)));
        theCmdAtom.put(CMD_Brlt_RemoteCapOFF, new PP_CMD_ATOM(0, CMD_Brlt_RemoteCapOFF, 0, 3000, findHandler(CMD_Brlt_RemoteCapOFF)));
        theCmdAtom.put(CMD_Brlt_TakeCap_O, new PP_CMD_ATOM(0, CMD_Brlt_TakeCap_O, 0, 3000, findHandler(CMD_Brlt_TakeCap_O)));
        theCmdAtom.put(CMD_Brlt_OpenHearate, new PP_CMD_ATOM(0, CMD_Brlt_OpenHearate, 0, 3000, findHandler(CMD_Brlt_OpenHearate)));
        theCmdAtom.put(CMD_Brlt_OpenBldPress, new PP_CMD_ATOM(0, CMD_Brlt_OpenBldPress, 0, 3000, findHandler(CMD_Brlt_OpenBldPress)));
        theCmdAtom.put(CMD_Brlt_GetHearate, new PP_CMD_ATOM(0, CMD_Brlt_GetHearate, 0, 3000, findHandler(CMD_Brlt_GetHearate)));
        theCmdAtom.put(CMD_Brlt_GetBldPress, new PP_CMD_ATOM(0, CMD_Brlt_GetBldPress, 0, 3000, findHandler(CMD_Brlt_GetBldPress)));
        theCmdAtom.put(CMD_Brlt_PedoTotalDat, new PP_CMD_ATOM(0, CMD_Brlt_PedoTotalDat, 0, 3000, findHandler(CMD_Brlt_PedoTotalDat)));
        theCmdAtom.put(CMD_Brlt_PedoTimeDat, new PP_CMD_ATOM(0, CMD_Brlt_PedoTimeDat, 0, 3000, findHandler(CMD_Brlt_PedoTimeDat)));
        theCmdAtom.put(CMD_Brlt_SleepTotalDat, new PP_CMD_ATOM(0, CMD_Brlt_SleepTotalDat, 0, 3000, findHandler(CMD_Brlt_SleepTotalDat)));
        theCmdAtom.put(CMD_Brlt_sleepTimeDat, new PP_CMD_ATOM(0, CMD_Brlt_sleepTimeDat, 0, 3000, findHandler(CMD_Brlt_sleepTimeDat)));
        theCmdAtom.put(CMD_Brlt_NotiInfo, new PP_CMD_ATOM(0, CMD_Brlt_NotiInfo, 0, 3000, findHandler(CMD_Brlt_NotiInfo)));
        theCmdAtom.put(CMD_Brlt_PushContent, new PP_CMD_ATOM(0, CMD_Brlt_PushContent, 0, 3000, findHandler(CMD_Brlt_PushContent)));
        theCmdAtom.put(CMD_Brlt_Test, new PP_CMD_ATOM(0, CMD_Brlt_Test, 0, 3000, findHandler(CMD_Brlt_Test)));

        // The DAO objects are created after both maps and live as long as the class.
        saveDevInfo = new DevListInfoDO();
        saveUserInfo = new UsrListInfoDO();
        saveUserSportInfo = new UsrSportParaDO();
        savePedoDDay = new AE_PedoDDO();
        saveSleepDDay = new AE_SlpDDO();
        saveHeartDDay = new AE_HrtDDO();
        saveBldPrsDDay = new AE_BldPrsDDO();
        savePedoTHis = new AE_PedoTHisDO();
        saveSleepTHis = new AE_SlpTHisDO();
    }

    BtPP_CH() {

    }

    /**
     * Plain map lookup. It returns null for any key without a handler, such as the ECG keys or the
     * reply-only "10@01".
     */
    public static Itf_PP_CB findHandler(String key) {
        Itf_PP_CB aHandler = null;

        aHandler = theCmdBiz.get(key);

        return aHandler;
    }

    /**
     * Adds or replaces the atom for a key so that findAtom and commandKeys see it; the handler map
     * is left as it is.
     */
    public static void DynamicAddAtom(String key, PP_CMD_ATOM mAtom) {
        theCmdAtom.put(key, mAtom);
    }

    // Returns the atom of the first registered key contained in the given key
    public static PP_CMD_ATOM findAtom(String key) {
        PP_CMD_ATOM mAtom = null;

        // A key matches when it appears anywhere inside the argument, so "X0,GET,1#" matches
        // "X0,GET,1". The keys come from a HashMap key set, so when several match, the one
        // returned follows that map's iteration order; null means no key matched.
        Set<String> aCs = commandKeys();
        for (String k : aCs) {
            if (key.contains(k)) {
                mAtom = theCmdAtom.get(k);
                break;
            }
        }

        return mAtom;
    }

    /**
     * Live key set of theCmdAtom, so atoms added later through DynamicAddAtom appear in it.
     */
    public static Set<String> commandKeys() {
        return theCmdAtom.keySet();
    }

    /**
     * Builds the text-protocol date-time set frame from the current local time followed by the
     * zone offset digits.
     */
    private static String frame_DateTime() {

        String mRltStr = "";

        // The pattern gives eight date digits, a space and six time digits, formatted in the
        // default time zone.
        SimpleDateFormat mCalendar = new SimpleDateFormat("yyyyMMdd HHmmss");
        String aNow = mCalendar.format(new Date());   //时间戳
        // A short display name such as "GMT+08:00" is split at ':' and only "GMT+08" is kept.
        String[] aTZA = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).split(":");

        String aTZ = aTZA[0];
        // Prefix and sign are removed in every case: "GMT+08" and "GMT-05" give "08" and "05",
        // plain "GMT" gives "", and a name without "GMT" passes through unchanged.
        if (aTZ.contains("+")) {
            aTZ = aTZ.replace("GMT+", "");
        } else if (aTZ.contains("-")) {
            aTZ = aTZ.replace("GMT-", "");
        } else {
            aTZ = aTZ.replace("GMT", "");
        }


        // The date-time and zone fields are joined by commas after the command text and the frame
        // closes with '#'.
        mRltStr = "$LHBT TJD_APP TJD_Dev 0 34 X1,PRSET,DATETIME," + aNow + "," + aTZ + "#";

        return mRltStr;
    }

    private static String frame_LANG() {
        String mRltStr = "";

        // Reads the locale from the app's current resource configuration; Locale.toString gives
        // forms such as "en_US".
        Locale appLocal = ICC.getApplication().getResources().getConfiguration().locale;
        String aLang = appLocal.toString();
        mRltStr = "$LHBT TJD_APP TJD_Dev 0 19 X1,PRSET,LANG," + aLang + "#";

        return mRltStr;
    }


    // Frame: head, length, type, optional sub type, data, checksum
    private static String frameBuilder(String head, String type, String sub, byte[] data) {

        String mRltStr = "";

        // The length byte counts head, length, type, data and checksum: 3 + data + 1 without a sub
        // byte, 4 + data + 1 with one. Four data bytes with a sub byte give 9, written "09".
        if (sub.equals("")) {
            mRltStr = head + String.format("%02X", 3 + data.length + 1);
            mRltStr += type;
        } else {
            mRltStr = head + String.format("%02X", 4 + data.length + 1);
            mRltStr += type;
            mRltStr += sub;
        }
        // Data bytes are appended as hex text, so the whole frame stays one hex string.
        mRltStr += Hex.Bytes2HexStr_f(data);

        // The checksum covers the whole frame built so far, head through the last data byte, and
        // is appended as one more hex byte.
        byte[] aSendByT = Hex.HexChars2Bytes(mRltStr.toCharArray());
        byte aSum = Hex.checkSum(aSendByT, aSendByT.length);
        mRltStr += Hex.GetOneValueHexStr(aSum);

        return mRltStr;
    }

    /**
     * Same layout as the byte version, but data arrives as hex text and two characters count as
     * one byte. Example: 14 data characters with sub "01" and type "04" give length 4 + 7 + 1 =
     * 12, so the frame begins "AB0C0401".
     */
    private static String frameBuilder(String head, String type, String sub, String data) {

        String mRltStr = "";

        if (sub.equals("")) {
            mRltStr = head + String.format("%02X", 3 + data.length() / 2 + 1);
            mRltStr += type;
        } else {
            mRltStr = head + String.format("%02X", 4 + data.length() / 2 + 1);
            mRltStr += type;
            mRltStr += sub;
        }
        mRltStr += data;

        byte[] aSendByT = Hex.HexChars2Bytes(mRltStr.toCharArray());
        byte aSum = Hex.checkSum(aSendByT, aSendByT.length);
        mRltStr += Hex.GetOneValueHexStr(aSum);


        return mRltStr;
    }

    // Fills in the length byte and the trailing checksum of a fixed frame
    private static String frameBuilderOne(String[] data) {

        String mRltStr = "";

        // Each string is one byte of the finished frame. Index 1 becomes the byte count and the
        // last index becomes the checksum, so {"AB","00","03","00"} turns into AB 04 03 followed
        // by the checksum of those three bytes.
        byte[] byt = Hex.hexStrs2Bytes(data);
        byt[1] = (byte) (byt.length);
        // The checksum covers every byte but the last, which is the slot it fills.
        byte aSum = Hex.checkSum(Arrays.copyOf(byt, byt.length - 1), byt.length - 1);
        byt[byt.length - 1] = aSum;
        mRltStr = Hex.Bytes2HexStr_f(byt);

        return mRltStr;
    }

    /**
     * Public entry to the hex-text frameBuilder for commands that fit in one frame.
     */
    public static String Build_BrltFramePkg(String head, String type, String sub, String data) {
        return frameBuilder(head, type, sub, data);
    }

    /**
     * Splits long hex data across several frames of the same type and sub code. sizepkg is 49 / 2
     * = 24 hex characters, 12 bytes, per chunk.
     */
    public static String[] Build_BrltFrameDivPkg(String head, String type, String sub, String data) {
        ArrayList<String> tlist = new ArrayList<String>();
        int sizepkg = 49 / 2;

        // True when a partial chunk remains: 60 characters give 60 / 24 = 2 full chunks with 12
        // left over, so three frames are built, while 48 characters give exactly two.
        boolean asNeedGetNewP = data.length() > (data.length() / sizepkg) * sizepkg;

        // Empty data makes no chunks, and the method then returns an empty array.
        for (int i = 0; i < data.length() / sizepkg; i++) {
            String a = data.substring(i * sizepkg, (i + 1) * sizepkg);

            tlist.add(a);
        }
        //将余数补齐到最后一组
        if (asNeedGetNewP) {
            String a = data.substring(((data.length() / sizepkg)) * sizepkg);
            tlist.add(a);
        }
        String[] aList = new String[tlist.size()];
        for (int i = 0; i < tlist.size(); i++) {
            // Each chunk is prefixed with the chunk count and its 1-based index, one byte each;
            // the (byte) cast keeps only the low 8 bits of the count. Three chunks get "0301",
            // "0302" and "0303", and a full chunk with a sub byte has length 4 + 14 + 1 = 19.
            String a = Hex.GetOneValueHexStr((byte) tlist.size()) + Hex.GetOneValueHexStr((byte) (i + 1)) + tlist.get(i);
            tlist.set(i, frameBuilder(head, type, sub, a));

            aList[i] = tlist.get(i);
        }
        return aList;
    }

    /**
     * Same split as Build_BrltFrameDivPkg, but tin is placed after the count and index bytes in
     * every frame, in addition to that frame's 24-character chunk.
     */
    public static String[] Build_BrltFrameDivPkg2(String head, String type, String sub, String tin, String data) {
        ArrayList<String> tlist = new ArrayList<String>();
        int sizepkg = 49 / 2;

        boolean asNeedGetNewP = data.length() > (data.length() / sizepkg) * sizepkg;

        for (int i = 0; i < data.length() / sizepkg; i++) {
            String a = data.substring(i * sizepkg, (i + 1) * sizepkg);

            tlist.add(a);
        }
        //将余数补齐到最后一组
        if (asNeedGetNewP) {
            String a = data.substring(((data.length() / sizepkg)) * sizepkg);
            tlist.add(a);
        }
        String[] aList = new String[tlist.size()];
        for (int i = 0; i < tlist.size(); i++) {
            String a = Hex.GetOneValueHexStr((byte) tlist.size()) + Hex.GetOneValueHexStr((byte) (i + 1)) + tin + tlist.get(i);
            tlist.set(i, frameBuilder(head, type, sub, a));


            aList[i] = tlist.get(i);
        }
        return aList;
    }

    /**
     * The only writer of progressDone and progressTotal.
     */
    private static void setProgress(int pro, int total) {
        progressDone = pro;
        progressTotal = total;
    }

    /**
     * Builds the outgoing hex frame for a "TT@SS" key and returns it as the single element of an
     * array. The element is null for types without a branch, for "01" and for ECG sub codes other
     * than 01 to 03; reply supplies the data for set commands.
     */
    public static String[] O_PP_Brlt(String key, String reply) {
        String CMD = null;
        // aCmd[0] is the type code and aCmd[1] the sub code; every branch that reads aCmd[1] needs
        // a key containing '@'.
        String[] aCmd = key.split("@");
        String aData = "";
        String[] CMDs = new String[1];
        // Every send resets lastResult, so GRlt_PP_Brlt returns "" until parseReply recognises a
        // newer frame.
        lastResult = "";

        if (aCmd[0].equals("00")) {
            // Fixed link request; frameBuilderOne writes the byte count 4 at index 1 and the
            // checksum over the last byte.
            CMD = frameBuilderOne(new String[]{"AB", "04", "00", "00"});
        } else if (aCmd[0].equals("01")) {
            // The bound-account key yields no frame; the caller receives an array holding null.
            CMD = null;
        } else if (aCmd[0].equals("02")) {
            // Both language set and language get send reply as the data, with sub 01 for a set and
            // 00 otherwise.
            if (aCmd[1].equals("01")) {
                CMD = frameBuilder("AB", "02", "01", reply);
            } else {
                CMD = frameBuilder("AB", "02", "00", reply);
            }
        } else if (aCmd[0].equals("03")) {
            CMD = frameBuilderOne(new String[]{"AB", "00", "03", "00"});
        } else if (aCmd[0].equals("04")) {
            if (aCmd[1].equals("01")) {
                // The current local time is formatted and converted to hex data by
                // TimeUtils.dateStr2Hex, using the same pattern for both steps.
                aData = TimeUtils.dateStr2Hex(TimeUtils.Get_DTStr_Now("yyyy-M-d HH:mm:ss"), "yyyy-M-d HH:mm:ss");
                CMD = frameBuilder("AB", "04", "01", aData);
            } else {
                // A get request is five fixed bytes: AB, count 05, type 04, sub 00 and the
                // checksum.
                CMD = frameBuilderOne(new String[]{"AB", "00", "04", "00", "00"});
            }
        } else if (aCmd[0].equals("05")) {
            if (aCmd[1].equals("01")) {
                aData = reply;
                CMD = frameBuilder("AB", "05", "01", aData);
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "05", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_UserParaGet.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                // The reply value "SetDefaultData" swaps in UserParaDefaults.getDefaultData() as
                // the data; any other reply is sent as the data itself.
                if (reply.equals("SetDefaultData")) {
                    aData = UserParaDefaults.getDefaultData();
                    CMD = frameBuilder("AB", "06", "01", aData);
                } else {
                    aData = reply;
                    CMD = frameBuilder("AB", "06", "01", aData);
                }


            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "06", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_UIGet.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                aData = reply;
                CMD = frameBuilder("AB", "07", "01", aData);
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "07", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_FuncGet.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                aData = reply;
                CMD = frameBuilder("AB", "08", "01", aData);
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "08", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_FindDev.split("@")[0])) {
            CMD = frameBuilderOne(new String[]{"AB", "00", "09", "00"});
        } else if (aCmd[0].equals(CMD_Brlt_SedentaryGet.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                aData = reply;
                CMD = frameBuilder("AB", "0B", "01", aData);
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "0B", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_DrinkGet.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                aData = reply;
                CMD = frameBuilder("AB", "0C", "01", aData);
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "0C", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_RemoteCapOn.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                aData = reply;
                CMD = frameBuilder("AB", "0D", "01", aData);

            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "0D", "00", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_TakeCap_O.split("@")[0])) {
            // No sub byte here, so reply is the whole data and the length is 3 + data + 1.
            aData = reply;
            CMD = frameBuilder("AB", "0E", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_OpenHearate.split("@")[0])) {
            // Sub 01 requests heart rate and any other sub code blood pressure; both are fixed
            // five-byte frames.
            if (aCmd[1].equals("01")) {
                CMD = frameBuilderOne(new String[]{"AB", "00", "0F", "01", "00"});
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "0F", "02", "00"});
            }
        } else if (aCmd[0].equals(CMD_Brlt_GetHearate.split("@")[0])) {
            // Same choice as type 0F: sub 01 goes out as sub 01, any other sub code as sub 02.
            if (aCmd[1].equals("01")) {
                CMD = frameBuilderOne(new String[]{"AB", "00", "11", "01", "00"});
            } else {
                CMD = frameBuilderOne(new String[]{"AB", "00", "11", "02", "00"});
            }


        } else if (aCmd[0].equals(CMD_Brlt_PedoTotalDat.split("@")[0])) {
            // Types 12 to 17 and 80 are framed without a sub byte; the key's sub code is ignored
            // and reply is the data.
            aData = reply;
            CMD = frameBuilder("AB", "12", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_PedoTimeDat.split("@")[0])) {
            aData = reply;
            CMD = frameBuilder("AB", "13", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_SleepTotalDat.split("@")[0])) {
            aData = reply;
            CMD = frameBuilder("AB", "14", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_sleepTimeDat.split("@")[0])) {
            aData = reply;
            CMD = frameBuilder("AB", "15", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_NotiInfo.split("@")[0])) {
            aData = reply;
            CMD = frameBuilder("AB", "16", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_PushContent.split("@")[0])) {
            aData = reply;
            CMD = frameBuilder("AB", "17", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_ECG_START.split("@")[0])) {
            if (aCmd[1].equals("01")) {
                // Empty data gives length 4 + 0 + 1 = 5.
                CMD = frameBuilder("AB", "18", "01", "");
            } else if (aCmd[1].equals("02")) {
                CMD = frameBuilderOne(new String[]{"AB", "00", "18", "02", "00"});
            } else if (aCmd[1].equals("03")) {
                aData = reply;
                CMD = frameBuilder("AB", "18", "03", aData);
            } else {
                CMD = null;
            }


        } else if (aCmd[0].equals(CMD_Brlt_Test.split("@")[0])) {
            aData = reply;
            CMD = frameBuilder("AB", "80", "", aData);
        } else if (aCmd[0].equals(CMD_Brlt_Default.split("@")[0])) {
            // The given data is sent as it is
            CMD = reply;
        } else {
            CMD = null;
        }

        CMDs[0] = CMD;

        return CMDs;
    }

    /**
     * Decodes one reply frame: byte 2 picks the type and byte 3 the sub code, and each type branch
     * stores what it carries and sets lastResult to the matching key. A frame shorter than its
     * branch needs is dropped and leaves lastResult empty.
     */
    public static void parseReply(String key, String reply) {
        // Timeouts return before lastResult is cleared, so the key from the previous frame remains
        // visible.
        if (reply.equals("TimerOut")) {
            return;
        }

        lastResult = "";
        byte[] REs = Hex.HexChars2Bytes(reply.toCharArray());
        // Type and sub sit at indices 2 and 3, so a frame under four bytes is ignored.
        if (REs.length < 4) {
            return;
        }

        // Type 0 is the link reply; besides marking the link as up, it carries the device identity
        // fields.
        if (REs[2] == (byte) 0) {
            // 32 hex characters is 16 bytes. A shorter reply cannot hold the five fixed fields
            // read from devInfo below.
            if (reply.length() < 32) {
                return;
            }
            // The same link flags LinkHandler sets for the text protocol. SyS_Step moves only from
            // 0 to 1, so a later link reply leaves a step past 0 alone.
            BTPP_WKR.DatLink_Ok = 1;
            BTPP_WKR.DatLink_Step = 3;

            if (BTPP_WKR.SyS_Step == 0) {
                BTPP_WKR.SyS_Step = 1;
            }


            // Drops the first six hex characters (head, length and type bytes) and the last two
            // (checksum). A 32-character reply leaves devInfo at 24 characters, exactly enough for
            // the fields up to mBT_FW_Ver.
            String devInfo = reply.substring(6, reply.length() - 2);

            // Reuses BaseDataList.mAE_DevInfo when it exists; a newly created object is saved but
            // not assigned back to that field.
            BaseDataList.AE_DevInfo mData = null;
            if (BaseDataList.mAE_DevInfo == null) {
                mData = new BaseDataList.AE_DevInfo();
            } else {
                mData = BaseDataList.mAE_DevInfo;
            }
            mData.mAE_DevAddr = DevicePara.getDevAddr();
            mData.mAE_DevCode = DevicePara.getDevAddr();
            mData.mAE_DevName = DevicePara.getDevName();
            mData.mDevType = devInfo;
            // The fixed slices feed setAppCode, setHwVer, setSnNum, setUiVer and setFwVer in that
            // order, four, four, eight, four and four hex characters wide.
            String mTJD_App = devInfo.substring(0, 4);
            String mHW_Ver = devInfo.substring(4, 8);
            String mSN_Num = devInfo.substring(8, 16);
            String mUI_Ver = devInfo.substring(16, 20);
            String mBT_FW_Ver = devInfo.substring(20, 24);
            // devInfo is at least 24 characters here, so mExtInfo is "" when nothing follows the
            // firmware field.
            String mExtInfo = devInfo.length() > 12 ? devInfo.substring(24) : "";

            DevicePara.setSyncState("SynOk");
            DevicePara.setDevType(devInfo);
            // The app code goes through Hex.formatHexStr and Hex.hexStr2Int and is stored as
            // decimal text.
            DevicePara.setAppCode(Hex.hexStr2Int(Hex.formatHexStr(mTJD_App)) + "");
            DevicePara.setHwVer(mHW_Ver);
            DevicePara.setDevState("1");
            DevicePara.setSnNum(mSN_Num);
            DevicePara.setDevAddr(mData.mAE_DevAddr);
            // Each version becomes "first.second" from its two bytes, so "0102" gives "1.2" and
            // "0A0F" gives "10.15".
            DevicePara.setUiVer(Hex.hexStr2Int(mUI_Ver.substring(0, 2)) + "." + Hex.hexStr2Int(mUI_Ver.substring(2)));
            DevicePara.setFwVer(Hex.hexStr2Int(mBT_FW_Ver.substring(0, 2)) + "." + Hex.hexStr2Int(mBT_FW_Ver.substring(2)));
            DevicePara.setExtInfo(mExtInfo);

            saveDevInfo.save(mData);

            lastResult = CMD_Brlt_LINK;
        } else if (REs[2] == (byte) 1) {

            lastResult = CMD_Brlt_BoundAcc;
        } else if (REs[2] == (byte) 2) {
            // For the get and set pairs, sub 0 means the get key and any other sub code the set
            // key.
            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_LANGGet;
            } else {

                lastResult = CMD_Brlt_LANGSet;
            }
        } else if (REs[2] == (byte) 3) {

            lastResult = CMD_Brlt_BatLevel;
        } else if (REs[2] == (byte) 4) {

            if (REs[3] == (byte) 0) {

                lastResult = CMD_Brlt_TimeGet;
            } else {
                lastResult = CMD_Brlt_TimeSet;
            }

        } else if (REs[2] == (byte) 5) {

            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_AlarmClockGet;
            } else {
                lastResult = CMD_Brlt_AlarmClockSet;
            }
        } else if (REs[2] == (byte) 6) {
            if (REs[3] == (byte) 0) {
                // Sex, height and weight are the single bytes at indices 4, 5 and 6, read unsigned
                // through & 0xFF, so 0xAA becomes "170".
                if (REs.length < 7) {
                    return;
                }
                // Updates the stored record of the current user when one exists and otherwise
                // starts one for that user ID; either way the result becomes
                // BaseDataList.mUsrListInfo.
                BaseDataList.UsrListInfo mData = saveUserInfo.get_uid(BData_Ext.GetUserID());

                if (mData == null) {
                    mData = new BaseDataList.UsrListInfo();
                    mData.mUserID = BData_Ext.GetUserID();
                }

                mData.mSex = String.valueOf(REs[4] & 0XFF);
                mData.mHeight = String.valueOf(REs[5] & 0XFF);
                mData.mWeight = String.valueOf(REs[6] & 0XFF);

                BaseDataList.mUsrListInfo = mData;


                if (saveMode == 0) {
                    saveUserInfo.save(BaseDataList.mUsrListInfo);
                } else {
                    saveExt("SAVEEXT_USRINFO", 0, 0, BaseDataList.mUsrListInfo, null);
                }

                lastResult = CMD_Brlt_UserParaGet;
            } else {
                lastResult = CMD_Brlt_UserParaSet;
            }
        } else if (REs[2] == (byte) 7) {
            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_UIGet;
            } else {
                lastResult = CMD_Brlt_UISet;
            }
        } else if (REs[2] == (byte) 8) {
            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_FuncGet;
            } else {
                lastResult = CMD_Brlt_FuncSet;
            }
        } else if (REs[2] == (byte) 9) {
            lastResult = CMD_Brlt_FindDev;
        } else if (REs[2] == (byte) 10) {
            // Type 0x0A is sent by the device itself and makes parseReply broadcast the
            // "FindPhone_Ring" extra to the UI.
            BroadcastSender.sendUiExtra("ToUi_d1", "FindPhone_Ring");

            lastResult = CMD_Brlt_FindPhone_r;
        } else if (REs[2] == (byte) 11) {
            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_SedentaryGet;
            } else {
                lastResult = CMD_Brlt_SedentarySet;
            }
        } else if (REs[2] == (byte) 12) {
            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_DrinkGet;
            } else {
                lastResult = CMD_Brlt_DrinkSet;
            }
        } else if (REs[2] == (byte) 13) {
            // Sub 0 maps to the RemoteCapOFF key and any other value to RemoteCapOn.
            if (REs[3] == (byte) 0) {
                lastResult = CMD_Brlt_RemoteCapOFF;
            } else {
                lastResult = CMD_Brlt_RemoteCapOn;
            }
        } else if (REs[2] == (byte) 14) {
            lastResult = CMD_Brlt_TakeCap_r;
        } else if (REs[2] == (byte) 15) {

            // Sub 1 maps to the heart-rate key and any other sub code to blood pressure.
            if (REs[3] == (byte) 1) {
                lastResult = CMD_Brlt_OpenHearate;

            } else {
                lastResult = CMD_Brlt_OpenBldPress;
            }
        } else if (REs[2] == (byte) 16) {

            // Type 0x10 is a live measurement: sub 1 carries one heart-rate byte at index 4, other
            // sub codes carry two blood-pressure bytes at 4 and 5, all read unsigned.
            if (REs[3] == (byte) 1)
            //心率
            {
                if (REs.length < 5) {
                    return;
                }
                if (saveMode == 0) {
                    StatsDataUtils.SaveHeartNow(String.valueOf(Hex.toUnsigned(REs[4])));
                } else {
                    saveExt("SAVEEXT_HEART_NOW", 0, 0, String.valueOf(Hex.toUnsigned(REs[4])), null);
                }
                UpdateUI.refreshPage("Ui_PageData_Heartrate", 1, "");
                UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
                // Across this class notifyData code 1 goes with steps, 2 with sleep, 3 with heart
                // rate and 4 with blood pressure.
                UpdateUI.notifyData(3, "");


            } else
            //血压
            {
                if (REs.length < 6) {
                    return;
                }
                if (saveMode == 0) {
                    StatsDataUtils.SaveBloodpressNow(String.valueOf(Hex.toUnsigned(REs[4])), String.valueOf(Hex.toUnsigned(REs[5])));
                } else {
                    saveExt("SAVEEXT_BLDPRESS_NOW", 0, 0, String.valueOf(Hex.toUnsigned(REs[4])), String.valueOf(Hex.toUnsigned(REs[5])));
                }
                UpdateUI.refreshPage("Ui_PageData_Bloodpress", 1, "");
                UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
                UpdateUI.notifyData(4, "");

            }
            lastResult = CMD_Brlt_OpenResult_r;
        } else if (REs[2] == (byte) 17) {

            // Type 0x11 history: byte 4 is this record's index and byte 5 the total. The time
            // comes from bytes 6 to 11 as year offset from 2000, month, day, hour, minute and
            // second.
            if (REs[3] == (byte) 1)
            //心率记录
            {
                if (REs.length < 13) {
                    return;
                }
                BaseDataList.AE_HrtDDat mData = null;
                if (BaseDataList.mAE_HrtDDat == null) {
                    mData = new BaseDataList.AE_HrtDDat();
                } else {
                    mData = BaseDataList.mAE_HrtDDat;
                }

                // idx and tol are compared as raw bytes. The last record, where idx equals tol,
                // resets progress to (0, 0) and refreshes the pages; earlier ones publish (idx,
                // tol).
                byte idx = REs[4];
                byte tol = REs[5];
                String mHisMsrTime = TimeUtils.formatDateTime(REs[6] + 2000, REs[7], REs[8], REs[9], REs[10], REs[11], "yyyy-MM-dd HH:mm:ss");

                mData.mAE_DevCode = DevicePara.getDevAddr();
                mData.mMsrTime = mHisMsrTime;
                mData.mDate = mHisMsrTime.split(" ")[0];
                mData.mTime = mHisMsrTime.split(" ")[1];
                mData.mHrtRate = String.valueOf(Hex.toUnsigned(REs[12]));
                if (saveMode == 0) {
                    saveHeartDDay.saveHeart(mData);
                } else {
                    saveExt("SAVEEXT_HEART_HISTORY", idx, tol, mData, null);
                }
                if (idx == tol) {
                    setProgress(0, 0);
                    UpdateUI.refreshPage("Ui_PageData_Heartrate", 1, "");
                    UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
                    UpdateUI.notifyData(3, "");
                } else {
                    setProgress(idx, tol);
                }

                lastResult = CMD_Brlt_GetHearate;
            } else
            //血压记录
            {
                if (REs.length < 14) {
                    return;
                }
                BaseDataList.AE_BldPrsDDat mData = null;
                if (BaseDataList.mAE_BldPrsDDat == null) {
                    mData = new BaseDataList.AE_BldPrsDDat();
                } else {
                    mData = BaseDataList.mAE_BldPrsDDat;
                }

                byte idx = REs[4];
                byte tol = REs[5];
                String mHisMsrTime = TimeUtils.formatDateTime(REs[6] + 2000, REs[7], REs[8], REs[9], REs[10], REs[11], "yyyy-MM-dd HH:mm:ss");

                mData.mAE_DevCode = DevicePara.getDevAddr();
                mData.mMsrTime = mHisMsrTime;
                mData.mDate = mHisMsrTime.split(" ")[0];

                mData.mHPress = String.valueOf(Hex.toUnsigned(REs[12]));
                mData.mLPress = String.valueOf(Hex.toUnsigned(REs[13]));
                if (saveMode == 0) {
                    saveBldPrsDDay.save(mData);
                } else {
                    saveExt("SAVEEXT_BLDPRESS_HISTORY", idx, tol, mData, null);
                }
                if (idx == tol) {
                    setProgress(0, 0);
                    UpdateUI.refreshPage("Ui_PageData_Bloodpress", 1, "");
                    UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
                    UpdateUI.notifyData(4, "");
                } else {
                    setProgress(idx, tol);
                }
                lastResult = CMD_Brlt_GetBldPress;
            }
        } else if (REs[2] == (byte) 18) {
            // Type 0x12 day totals need 19 bytes: the date at 4 to 6, then four-byte steps at 7 to
            // 10, distance at 11 to 14 and calories at 15 to 18.
            if (REs.length < 19) {
                return;
            }

            BaseDataList.AE_PedoDDat mData = null;
            if (BaseDataList.mAE_PedoDDat == null) {
                mData = new BaseDataList.AE_PedoDDat();
            } else {
                mData = BaseDataList.mAE_PedoDDat;
            }

            // Day records carry no time of day, so the timestamp is fixed at 00:00:00.
            String mHisMsrTime = TimeUtils.formatDateTime(REs[4] + 2000, REs[5], REs[6], 0, 0, 0, "yyyy-MM-dd HH:mm:ss");
            mData.mAE_DevCode = DevicePara.getDevAddr();
            mData.mDateTime = mHisMsrTime;
            mData.mDate = mHisMsrTime.split(" ")[0];

            mData.mStep = String.valueOf(Hex.bytes2Int(REs[7], REs[8], REs[9], REs[10]));
            // Distance is multiplied by 10 and calories divided by 100 with integer division, so a
            // raw 250 gives "2500" and a raw 12345 gives "123".
            mData.mDistance = String.valueOf(Hex.bytes2Int(REs[11], REs[12], REs[13], REs[14]) * 10);
            mData.mCalorie = String.valueOf(Hex.bytes2Int(REs[15], REs[16], REs[17], REs[18]) / 100);
            if (saveMode == 0) {
                savePedoDDay.save(mData);
            } else {
                saveExt("SAVEEXT_PEDO_DAY", 0, 0, mData, null);
            }
            UpdateUI.refreshPage("Ui_PageData_Pedo", 1, "");
            UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
            UpdateUI.notifyData(1, "");

            lastResult = CMD_Brlt_PedoTotalDat;
        } else if (REs[2] == (byte) 19) {
            // Type 0x13 hourly records: index and total at 4 and 5, the time at 6 to 10 with
            // seconds fixed at 0, and three two-byte values padded with two zero bytes before
            // conversion.
            if (REs.length < 17) {
                return;
            }

            //活动测量历史
            BaseDataList.AE_PedoTHis mData = null;
            if (BaseDataList.mAE_PedoTHis == null) {
                mData = new BaseDataList.AE_PedoTHis();
            } else {
                mData = BaseDataList.mAE_PedoTHis;
            }

            byte idx = REs[4];
            byte tol = REs[5];
            String mHisMsrTime = TimeUtils.formatDateTime(REs[6] + 2000, REs[7], REs[8], REs[9], REs[10], 0, "yyyy-MM-dd HH:mm:ss");
            mData.mAE_DevCode = DevicePara.getDevAddr();
            mData.mRcdTime = mHisMsrTime;
            mData.mDate = mHisMsrTime.split(" ")[0];
            mData.mTime = mHisMsrTime.split(" ")[1];
            mData.mStep = String.valueOf(Hex.bytes2Int((byte) 0, (byte) 0, REs[11], REs[12]));
            mData.mDistance = String.valueOf(Hex.bytes2Int((byte) 0, (byte) 0, REs[13], REs[14]));
            mData.mCalorie = String.valueOf(Hex.bytes2Int((byte) 0, (byte) 0, REs[15], REs[16]));


            // Byte 9 is the hour. Hours 0 to 23 are saved in either mode; for 24 or more, mode 0
            // skips the save while the external listener still receives the record, and progress
            // and UI still advance.
            byte hh = REs[9];
            if (hh < 24) {
                if (saveMode == 0) {
                    savePedoTHis.save(mData);
                } else {
                    saveExt("SAVEEXT_PEDO_TIME_HISTORY", idx, tol, mData, null);
                }
                LogUtil.log("BtPP_CH", "@" + CMD_Brlt_PedoTimeDat + " hh=" + hh);
            } else {
                if (saveMode != 0) {
                    saveExt("SAVEEXT_PEDO_TIME_HISTORY", idx, tol, mData, null);
                }
                LogUtil.log("BtPP_CH", "@" + CMD_Brlt_PedoTimeDat + " over hh=" + hh);
            }

            if (idx == tol) {
                setProgress(0, 0);
                UpdateUI.refreshPage("Ui_PageData_Pedo", 1, "");
                UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
                UpdateUI.notifyData(1, "");
            } else {
                setProgress(idx, tol);
            }

            lastResult = CMD_Brlt_PedoTimeDat;
        } else if (REs[2] == (byte) 20) {
            // Type 0x14 sleep total: the date at 4 to 6 with time 00:00:00 and a two-byte length
            // at 7 to 8 multiplied by 60, so 450 gives "27000". The frame has no turn count or
            // level, so both are set to "0".
            if (REs.length < 9) {
                return;
            }
            BaseDataList.AE_SlpDDat mData = null;
            if (BaseDataList.mAE_SlpDDat == null) {
                mData = new BaseDataList.AE_SlpDDat();
            } else {
                mData = BaseDataList.mAE_SlpDDat;
            }

            String mHisMsrTime = TimeUtils.formatDateTime(REs[4] + 2000, REs[5], REs[6], 0, 0, 0, "yyyy-MM-dd HH:mm:ss");

            mData.mAE_DevCode = DevicePara.getDevAddr();
            mData.mStartTime = mHisMsrTime;
            mData.mDate = mHisMsrTime.split(" ")[0];
            mData.mTime = mHisMsrTime.split(" ")[1];
            mData.mAllTimLen = String.valueOf(Hex.bytes2Int((byte) 0, (byte) 0, REs[7], REs[8]) * 60);
            mData.mTurnNum = "0";
            mData.mSlpLevel = "0";
            if (saveMode == 0) {
                saveSleepDDay.save(mData);
            } else {
                saveExt("SAVEEXT_SLEEP_DAY", 0, 0, mData, null);
            }
            UpdateUI.refreshPage("Ui_PageData_Sleep", 1, "");
            UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
            UpdateUI.notifyData(2, "");


            lastResult = CMD_Brlt_SleepTotalDat;
        } else if (REs[2] == (byte) 21) {
            // Type 0x15 uses two-byte index and total at bytes 4 to 7, where the other history
            // types use single bytes, and puts the time at 8 to 12.
            if (REs.length < 14) {
                return;
            }

            BaseDataList.AE_SlpTHis mData = null;
            if (BaseDataList.mAE_SlpTHis == null) {
                mData = new BaseDataList.AE_SlpTHis();
            } else {
                mData = BaseDataList.mAE_SlpTHis;
            }

            int idx = Hex.bytes2Int((byte) 0, (byte) 0, REs[4], REs[5]);
            int tol = Hex.bytes2Int((byte) 0, (byte) 0, REs[6], REs[7]);
            String mHisMsrTime = TimeUtils.formatDateTime(REs[8] + 2000, REs[9], REs[10], REs[11], REs[12], 0, "yyyy-MM-dd HH:mm:ss");

            mData.mAE_DevCode = DevicePara.getDevAddr();
            mData.mRcdTime = mHisMsrTime;
            mData.mDate = mHisMsrTime.split(" ")[0];
            mData.mTime = mHisMsrTime.split(" ")[1];
            mData.mTurnNum = "0";
            // Mode byte 1, 2 or 3 is stored as 0, 1 or 2; any other value, 0 included, becomes 0.
            if (REs[13] > 0 && REs[13] < 4) {
                mData.mSlpMode = String.valueOf(REs[13] - 1);
            } else {
                mData.mSlpMode = String.valueOf(0);
            }
            if (saveMode == 0) {
                saveSleepTHis.save(mData);
            } else {
                saveExt("SAVEEXT_SLEEP_TIME_HISTORY", idx, tol, mData, null);
            }
            // Progress is published first and then reset to (0, 0) when this was the last record.
            setProgress(idx, tol);
            if (idx == tol) {
                setProgress(0, 0);
                UpdateUI.refreshPage("Ui_PageData_Sleep", 1, "");
                UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
                UpdateUI.notifyData(2, "");
            }

            lastResult = CMD_Brlt_sleepTimeDat;
        } else if (REs[2] == (byte) 22) {
            lastResult = CMD_Brlt_NotiInfo;
        } else if (REs[2] == (byte) 23) {
            lastResult = CMD_Brlt_PushContent;
        } else if (REs[2] == (byte) 24) {
            // Sub codes other than 1 to 3 match no key and leave lastResult empty.
            if (REs[3] == (byte) 1) {
                lastResult = CMD_Brlt_ECG_START;
            } else if (REs[3] == (byte) 2) {
                lastResult = CMD_Brlt_ECG_STOP;
            } else if (REs[3] == (byte) 3) {
                lastResult = CMD_Brlt_ECG_GAIN;
            }

        } else if (REs[2] == (byte) 25) {
            lastResult = CMD_Brlt_ECG_DATA;
        } else if (REs[2] == (byte) 0x80) {
            lastResult = CMD_Brlt_Test;
        }
    }

    /**
     * Both arguments are ignored; the result is whatever the latest parseReply left in lastResult,
     * or "" if nothing matched.
     */
    public static String GRlt_PP_Brlt(String key, String trlt) {
        return lastResult;
    }

    /**
     * With ioType 1, reads bytes 2 and 3 of a frame and stores them as "TT@SS", so bytes 05 and 01
     * give the AlarmClockSet key; frames under four bytes clear the stored key. Any other ioType
     * returns the stored key without reading aStrs, and key is never read.
     */
    public static String Ck_PP_Brlt(int ioType, String key, String aStrs) {
        String mRlt = "";

        if (ioType == 1) {
            byte[] byt = Hex.HexChars2Bytes(aStrs.toCharArray());
            if (byt.length < 4) {
                lastCheckKey = "";
            } else {
                byte typeByte = byt[2];
                byte subByte = byt[3];

                lastCheckKey = Hex.GetOneValueHexStr(typeByte) + "@" + Hex.GetOneValueHexStr(subByte);
            }
        }


        mRlt = lastCheckKey;

        return mRlt;
    }

    /**
     * Takes effect from the next parseReply record: 0 keeps DAO storage, and any other value sends
     * records to saveExt.
     */
    public static void setSaveMode(int aSaveM) {
        saveMode = aSaveM;
    }

    /**
     * Setting null turns external delivery off; saveExt then drops every record.
     */
    public static void setSaveExtListener(Itf_SaveExt_DO intf) {
        saveExtListener = intf;
    }

    // Hands the record to the external listener as a tag and a comma separated value
    protected static void saveExt(String type, int idx, int tol, Object data, Object data2) {
        String aTag = "";
        String aData = "";
        if (saveExtListener != null) {
            // Each type becomes a tag and a comma-joined string, e.g. a heart history record gives
            // "HEART_HISTORY" with "measure time,rate". Only some fields go out: the pedometer day
            // sends date and steps, the hourly record sends time and steps, sleep records send
            // their length or mode.
            switch (type) {
                case "SAVEEXT_HEART_NOW":
                    aTag = "HEART_NOW";
                    aData = "" + (String) data;
                    break;
                case "SAVEEXT_BLDPRESS_NOW":
                    aTag = "BLDPRESS_NOW";
                    aData = (String) data + "," + data2;
                    break;
                case "SAVEEXT_HEART_HISTORY": {
                    aTag = "HEART_HISTORY";
                    BaseDataList.AE_HrtDDat mData = (BaseDataList.AE_HrtDDat) data;
                    aData = mData.mMsrTime + "," + mData.mHrtRate;
                    break;
                }
                case "SAVEEXT_BLDPRESS_HISTORY": {
                    aTag = "BLDPRESS_HISTORY";
                    BaseDataList.AE_BldPrsDDat mData = (BaseDataList.AE_BldPrsDDat) data;
                    aData = mData.mMsrTime + "," + mData.mHPress + "," + mData.mLPress;
                    break;
                }
                case "SAVEEXT_PEDO_DAY": {
                    aTag = "PEDO_DAY";
                    BaseDataList.AE_PedoDDat mData = (BaseDataList.AE_PedoDDat) data;
                    aData = mData.mDate + "," + mData.mStep;
                    break;
                }
                case "SAVEEXT_PEDO_TIME_HISTORY": {
                    aTag = "PEDO_TIME_HISTORY";
                    BaseDataList.AE_PedoTHis mData = (BaseDataList.AE_PedoTHis) data;
                    aData = mData.mRcdTime + "," + mData.mStep;
                    break;
                }
                case "SAVEEXT_SLEEP_DAY": {
                    aTag = "SLEEP_DAY";
                    BaseDataList.AE_SlpDDat mData = (BaseDataList.AE_SlpDDat) data;
                    aData = mData.mDate + "," + mData.mAllTimLen;
                    break;
                }
                case "SAVEEXT_SLEEP_TIME_HISTORY": {
                    aTag = "SLEEP_TIME_HISTORY";
                    BaseDataList.AE_SlpTHis mData = (BaseDataList.AE_SlpTHis) data;
                    aData = mData.mRcdTime + "," + mData.mSlpMode;
                    break;
                }
                default:
                    break;
            }
            // Unknown types leave the tag empty and nothing is sent. A known record is delivered
            // twice: through DoData, then through ProgressData with 0 first, followed by idx and
            // tol.
            if (!aTag.equals("")) {
                saveExtListener.DoData(0, aTag, aData);
                saveExtListener.ProgressData(0, idx, tol, aTag, aData);
            }
        }
    }

    /**
     * Receives records when saveMode is not 0; saveExt fills the parameters in the order shown.
     */
    public interface Itf_SaveExt_DO {
        void DoData(int allTag, String aStrs, String sngD);

        void ProgressData(int idx, int nor, int tol, String aStrs, String sngD);
    }

    /**
     * Per-key callback: OData returns the frames to send, and IData receives a reply or the string
     * "TimerOut". Every implementation here ignores the first argument.
     */
    public interface Itf_PP_CB {

        String[] OData(int ioType, String key, String aFrom);

        void IData(int nFor, String key, String data);
    }

    /**
     * Counters together with a list of SyncEntry parts; reset zeroes only the three counters.
     */
    static class SyncState {
        public int recordCount = 0;
        public int savedCount = 0;
        public int errorCount = 0;
        ArrayList<SyncEntry> entries = new ArrayList<SyncEntry>();

        public SyncState() {
        }

        public void reset() {
            // entries is left as it is.
            this.recordCount = 0;
            this.savedCount = 0;
            this.errorCount = 0;
        }
    }

    /**
     * A slice of a payload with its tag, offset, size and index. Every field defaults to zero or
     * "", and the four-argument constructor leaves index at 0.
     */
    static class SyncEntry {
        public String payload;
        public int offset;
        public int size;
        public int index;
        public String tag;

        private void __init__() {
            payload = "";
            offset = 0;
            size = 0;

            index = 0;

            tag = "";

        }

        public SyncEntry() {
            __init__();
        }

        public SyncEntry(String tag, int offset, int size, String payload) {
            __init__();

            this.payload = payload;
            this.offset = offset;
            this.size = size;
            this.tag = tag;
        }
    }

    /**
     * Used for every hex key: OData frames the command through O_PP_Brlt and IData decodes the
     * reply through parseReply, whose outcome is read back with GRlt_PP_Brlt.
     */
    public static class BrltHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }
            parseReply(key, data);
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return O_PP_Brlt(key, data);
        }
    }

    /**
     * Any reply other than "TimerOut" counts as a successful link; its content is never checked.
     */
    public static class LinkHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }
            // Marks the data link up and moves SyS_Step from 0 to 1, the same as the type 0 branch
            // of parseReply.
            BTPP_WKR.DatLink_Ok = 1;
            BTPP_WKR.DatLink_Step = 3;

            if (BTPP_WKR.SyS_Step == 0) {
                BTPP_WKR.SyS_Step = 1;
            }
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 7 X1,LINK#"};
        }
    }

    public static class SportParaHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }


            // Expects "X0,PS,GET,goal|height|weight#" in the reply: "...X0,PS,GET,8000|170|65#"
            // sets goal 8000, height 170 and weight 65. No marker, or fewer than three fields,
            // leaves everything untouched.
            String[] aParts = data.split("X0,PS,GET,");
            if (aParts.length < 2) {
                return;
            }
            String aStr = aParts[1].replace("#", "");
            String[] aDats = aStr.split("\\|");
            if (aDats.length < 3) {
                return;
            }

            // The sport parameters take the device address as their user ID, while the user record
            // is looked up by BData_Ext.GetUserID().
            BaseDataList.mUsrSportPara.mUserID = DevicePara.getDevAddr();
            BaseDataList.mUsrSportPara.mGoalStep = aDats[0];


            BaseDataList.UsrListInfo mData2 = saveUserInfo.get_uid(BData_Ext.GetUserID());
            if (mData2 == null) {
                mData2 = new BaseDataList.UsrListInfo();
                mData2.mUserID = BData_Ext.GetUserID();
            }
            mData2.mHeight = aDats[1];
            mData2.mWeight = aDats[2];
            BaseDataList.mUsrListInfo = mData2;

            // Both records are saved through the DAOs whatever saveMode holds.
            saveUserInfo.save(BaseDataList.mUsrListInfo);
            saveUserSportInfo.save(BaseDataList.mUsrSportPara);
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 9 X0,PS,GET#"};
        }
    }

    public static class DevInfoHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }


            // Everything after "X0,GET,0," up to '#' is split on commas, and only the first field
            // is used, as the device type.
            String[] aParts = data.split("X0,GET,0,");
            if (aParts.length < 2) {
                return;
            }
            String aStr = aParts[1].replace("#", "");
            String[] aDats = aStr.split(",");

            BaseDataList.AE_DevInfo mData = null;
            if (BaseDataList.mAE_DevInfo == null) {
                mData = new BaseDataList.AE_DevInfo();
            } else {
                mData = BaseDataList.mAE_DevInfo;
            }
            mData.mAE_DevAddr = DevicePara.getDevAddr();
            mData.mAE_DevCode = DevicePara.getDevAddr();
            mData.mAE_DevName = DevicePara.getDevName();
            mData.mDevType = aDats[0];

            saveDevInfo.save(mData);
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,0#"};
        }
    }

    public static class PedoDayHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }

            boolean isDDatNeedSave = false;
            boolean isSleepNeedSave = false;
            boolean isHeartNeedSave = false;

            // This marker has no trailing comma, so aParts[1] starts with "," and the first split
            // entry is empty; an empty entry matches no record id and is skipped.
            String[] aParts = data.split("X0,GET,1");
            // A reply containing "X0,GET,1#" carries no records, so only the acknowledgement and
            // refresh below run.
            if (!data.contains("X0,GET,1#") && aParts.length > 1) {
                String aStr = aParts[1].replace("#", "");
                String[] aDats = aStr.split(",");

                for (int j = 0; j < aDats.length; j++) {
                    // Entries by leading id: "0|datetime|steps|distance|calories",
                    // "1|datetime|length|turns|level" and "3|datetime|rate"; other ids and short
                    // entries are skipped. When the shared BaseDataList object exists, each entry
                    // of that kind fills and saves that same object in turn.
                    String[] aEs = aDats[j].split("\\|");

                    if (aEs[0].equals("0")) {
                        if (aEs.length < 5) {
                            continue;
                        }
                        BaseDataList.AE_PedoDDat mData = null;
                        if (BaseDataList.mAE_PedoDDat == null) {
                            mData = new BaseDataList.AE_PedoDDat();
                        } else {
                            mData = BaseDataList.mAE_PedoDDat;
                        }

                        mData.mAE_DevCode = DevicePara.getDevAddr();
                        mData.mDateTime = TimeUtils.DateFmt_1to01(aEs[1]);
                        mData.mDate = TimeUtils.DateFmt_1to01(aEs[1].split(" ")[0]);
                        mData.mStep = aEs[2];
                        mData.mDistance = aEs[3];
                        mData.mCalorie = aEs[4];

                        savePedoDDay.save(mData);
                        isDDatNeedSave = true;
                    } else if (aEs[0].equals("1")) {
                        // Sleep and heart entries need a space in the time field because the time
                        // part is read from index 1 of a split on spaces.
                        if (aEs.length < 5 || aEs[1].split(" ").length < 2) {
                            continue;
                        }
                        BaseDataList.AE_SlpDDat mData2 = null;
                        if (BaseDataList.mAE_SlpDDat == null) {
                            mData2 = new BaseDataList.AE_SlpDDat();
                        } else {
                            mData2 = BaseDataList.mAE_SlpDDat;
                        }

                        mData2.mAE_DevCode = DevicePara.getDevAddr();
                        mData2.mStartTime = TimeUtils.normalizeDateTime(aEs[1]);
                        mData2.mDate = TimeUtils.DateFmt_1to01(aEs[1].split(" ")[0]);
                        mData2.mTime = aEs[1].split(" ")[1];

                        mData2.mAllTimLen = aEs[2];
                        mData2.mTurnNum = aEs[3];
                        mData2.mSlpLevel = aEs[4];


                        saveSleepDDay.save(mData2);
                        isSleepNeedSave = true;
                    } else if (aEs[0].equals("3")) {
                        if (aEs.length < 3 || aEs[1].split(" ").length < 2) {
                            continue;
                        }
                        BaseDataList.AE_HrtDDat mData3 = null;
                        if (BaseDataList.mAE_HrtDDat == null) {
                            mData3 = new BaseDataList.AE_HrtDDat();
                        } else {
                            mData3 = BaseDataList.mAE_HrtDDat;
                        }

                        mData3.mAE_DevCode = DevicePara.getDevAddr();
                        mData3.mMsrTime = TimeUtils.normalizeDateTime(aEs[1]);
                        mData3.mDate = TimeUtils.DateFmt_1to01(aEs[1].split(" ")[0]);
                        mData3.mTime = aEs[1].split(" ")[1];
                        mData3.mHrtRate = aEs[2];


                        saveHeartDDay.saveHeart(mData3);
                        isHeartNeedSave = true;
                    }

                }
            }

            String aCh = "";

            // The "X0,RET,1" acknowledgement goes out after every non-timeout reply, with or
            // without records.
            aCh = "$LHBT TJD_APP TJD_Dev 0 8 X0,RET,1#";
            BTPP_WKR.sendData(1, "", new String[]{aCh});


            // The Today page always refreshes; the other pages and notifyData only for the kinds
            // that were saved.
            UpdateUI.refreshPage("Ui_PageData_Today", 1, "");
            if (isDDatNeedSave) {
                UpdateUI.refreshPage("Ui_PageData_Pedo", 1, "");
                UpdateUI.notifyData(1, "");
            }
            if (isSleepNeedSave) {
                UpdateUI.refreshPage("Ui_PageData_Sleep", 1, "");
                UpdateUI.notifyData(2, "");
            }
            if (isHeartNeedSave) {
                UpdateUI.refreshPage("Ui_PageData_Heartrate", 1, "");
                UpdateUI.notifyData(3, "");
            }
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,1#"};
        }
    }

    public static class PedoHistoryHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }

            // This marker includes the trailing comma, so the first entry is already a full
            // "datetime|steps|distance|calories" record.
            String[] aParts = data.split("X0,GET,2,");
            if (!data.contains("X0,GET,2#") && aParts.length > 1) {
                String aStr = aParts[1].replace("#", "");
                String[] aDats = aStr.split(",");

                for (int j = 0; j < aDats.length; j++) {
                    String[] aEs = aDats[j].split("\\|");
                    if (aEs.length < 4 || aEs[0].split(" ").length < 2) {
                        continue;
                    }

                    BaseDataList.AE_PedoTHis mData = null;
                    if (BaseDataList.mAE_PedoTHis == null) {
                        mData = new BaseDataList.AE_PedoTHis();
                    } else {
                        mData = BaseDataList.mAE_PedoTHis;
                    }

                    mData.mAE_DevCode = DevicePara.getDevAddr();

                    mData.mRcdTime = TimeUtils.normalizeDateTime(aEs[0]);
                    mData.mDate = TimeUtils.DateFmt_1to01(aEs[0].split(" ")[0]);
                    mData.mTime = aEs[0].split(" ")[1];

                    mData.mStep = aEs[1];
                    mData.mDistance = aEs[2];
                    mData.mCalorie = aEs[3];


                    savePedoTHis.save(mData);
                }
            }

            String aCh = "";

            // Acknowledged with "X0,RET,2" even when nothing was saved, then the pedometer pages
            // refresh.
            aCh = "$LHBT TJD_APP TJD_Dev 0 8 X0,RET,2#";
            BTPP_WKR.sendData(1, "", new String[]{aCh});


            UpdateUI.refreshPage("Ui_PageData_Pedo", 1, "");
            UpdateUI.notifyData(1, "");
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,2#"};
        }
    }

    public static class SleepGetHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }

            // An empty reply is acknowledged and refreshed at once; the path below does the same
            // after saving, so both send "X0,RET,3".
            if (data.contains("X0,GET,3#")) {
                BTPP_WKR.sendData(1, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,RET,3#"});
                UpdateUI.refreshPage("Ui_PageData_Sleep", 1, "");
                UpdateUI.notifyData(2, "");
                return;
            }

            String[] aParts = data.split("X0,GET,3,");
            // Without the marker there are no entries to save, but the acknowledgement below is
            // still sent; entries read as "datetime|turns|mode".
            String[] aDats = aParts.length > 1 ? aParts[1].replace("#", "").split(",") : new String[0];

            for (int j = 0; j < aDats.length; j++) {
                String[] aEs = aDats[j].split("\\|");
                if (aEs.length < 3 || aEs[0].split(" ").length < 2) {
                    continue;
                }

                BaseDataList.AE_SlpTHis mData = null;
                if (BaseDataList.mAE_SlpTHis == null) {
                    mData = new BaseDataList.AE_SlpTHis();
                } else {
                    mData = BaseDataList.mAE_SlpTHis;
                }

                mData.mAE_DevCode = DevicePara.getDevAddr();
                mData.mRcdTime = TimeUtils.normalizeDateTime(aEs[0]);
                mData.mDate = TimeUtils.DateFmt_1to01(aEs[0].split(" ")[0]);
                mData.mTime = aEs[0].split(" ")[1];

                mData.mTurnNum = aEs[1];
                mData.mSlpMode = aEs[2];

                saveSleepTHis.save(mData);
            }
            String aCh = "$LHBT TJD_APP TJD_Dev 0 8 X0,RET,3#";
            BTPP_WKR.sendData(1, "", new String[]{aCh});

            UpdateUI.refreshPage("Ui_PageData_Sleep", 1, "");
            UpdateUI.notifyData(2, "");
        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,3#"};
        }
    }

    public static class HeartGetHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {
            if (data.equals("TimerOut")) {
                return;
            }
            // Entries are "id|value[|...]", separated by commas
            String[] aParts = data.split("X0,GET,4,");
            if (!data.contains("X0,GET,4#") && aParts.length > 1) {
                String aStr = aParts[1].replace("#", "");
                String[] aDats = aStr.split(",");
                for (int j = 0; j < aDats.length; j++) {
                    String[] aEs = aDats[j].split("\\|");
                    if (aEs.length < 2) {
                        continue;
                    }
                    // Ids 0 and 1 are handled alike: the value becomes the shared heart record's
                    // rate, and a nonzero value is also saved as the current rate. A value that is
                    // not an integer makes Integer.parseInt throw NumberFormatException out of
                    // IData.
                    if (aEs[0].equals("0")) {
                        if (BaseDataList.mAE_HrtDDat == null) {
                            BaseDataList.mAE_HrtDDat = new BaseDataList.AE_HrtDDat();
                        }
                        BaseDataList.mAE_HrtDDat.mHrtRate = aEs[1];
                        if (Integer.parseInt(aEs[1]) != 0) {
                            StatsDataUtils.SaveHeartNow(aEs[1]);
                        }
                    } else if (aEs[0].equals("1")) {
                        if (BaseDataList.mAE_HrtDDat == null) {
                            BaseDataList.mAE_HrtDDat = new BaseDataList.AE_HrtDDat();
                        }
                        BaseDataList.mAE_HrtDDat.mHrtRate = aEs[1];
                        if (Integer.parseInt(aEs[1]) != 0) {
                            StatsDataUtils.SaveHeartNow(aEs[1]);
                        }
                    } else if (aEs[0].equals("3")) {
                        // Id 3 is a timed entry "3|datetime|rate" saved to heart history, with the
                        // same space requirement as in PedoDayHandler.
                        if (aEs.length < 3 || aEs[1].split(" ").length < 2) {
                            continue;
                        }
                        BaseDataList.AE_HrtDDat mData = null;
                        if (BaseDataList.mAE_HrtDDat == null) {
                            mData = new BaseDataList.AE_HrtDDat();
                        } else {
                            mData = BaseDataList.mAE_HrtDDat;
                        }

                        mData.mAE_DevCode = DevicePara.getDevAddr();
                        mData.mMsrTime = TimeUtils.normalizeDateTime(aEs[1]);
                        mData.mDate = TimeUtils.DateFmt_1to01(aEs[1].split(" ")[0]);
                        mData.mTime = aEs[1].split(" ")[1];
                        mData.mHrtRate = aEs[2];
                        saveHeartDDay.saveHeart(mData);
                    }
                }
            }

            // Acknowledged with "X0,RET,4" and refreshed whether or not any entry was found.
            BTPP_WKR.sendData(1, "", new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,RET,4#"});
            UpdateUI.refreshPage("Ui_PageData_Heartrate", 1, "");
            UpdateUI.refreshPage("Ui_PageData_Today", 1, "");

            UpdateUI.notifyData(3, "");


        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            return new String[]{"$LHBT TJD_APP TJD_Dev 0 8 X0,GET,4#"};
        }
    }

    /**
     * OData builds the date-time frame on each call, so the time sent is current; replies are
     * ignored.
     */
    public static class DateTimeHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {

        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            String[] aCh = new String[]{frame_DateTime()};

            return aCh;
        }
    }

    /**
     * OData sends the app's current locale each time it is called; replies are ignored.
     */
    public static class LangHandler implements Itf_PP_CB {
        @Override
        public void IData(int nFor, String key, String data) {

        }

        @Override
        public String[] OData(int nFor, String key, String data) {
            String[] aCh = new String[]{frame_LANG()};

            return aCh;
        }
    }

}
