/*
 * Builds the three user bytes as a hex string from the stored profile, converting feet/inches and
 * pounds to metric. A height or weight with an unrecognized unit stays at 170 cm or 60 kg.
 */
package com.evdeno.tjdmain.devices.btv1;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.tjdAstrum.BaseContents;
import com.evdeno.tjdmain.icentre.BData_Ext;

/**
 * 手环用户参数(06@01)的默认内容: 性别、身高(cm)、体重(kg), 各一字节, 取自本机用户资料
 */
public class UserParaDefaults {

    public static String getDefaultData() {
        int sex = StatsDataUtils.StrToInt(BData_Ext.GetUser_Gender());
        String h = BData_Ext.GetUser_Height();
        String w = BData_Ext.GetUser_Weight();
        int height = 170, weight = 60;
        if (h.endsWith("CM")) {
            height = StatsDataUtils.StrToInt(h.replace("CM", ""));
        } else if (h.contains("'")) {//英尺'英寸"
            // Splitting on non-digits turns 5'9" into 5 and 9, that is 69 inches before
            // conversion.
            String[] fi = h.split("[^0-9]+");
            height = (int) Math.round((StatsDataUtils.StrToInt(fi[0]) * 12 + StatsDataUtils.StrToInt(fi[1])) * BaseContents.IN_TO_CM);
        }
        if (w.endsWith("KG")) {
            weight = StatsDataUtils.StrToInt(w.replace("KG", ""));
        } else if (w.endsWith("LB")) {
            weight = (int) Math.round(StatsDataUtils.StrToInt(w.replace("LB", "")) * BaseContents.LBS_TO_KG);
        }
        // Each value keeps only its low 8 bits, so a weight of 300 would be sent as 44.
        return Hex.Bytes2HexStr_f(new byte[]{(byte) sex, (byte) height, (byte) weight});
    }
}
