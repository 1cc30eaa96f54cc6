/*
 * Holds shared static constants: text length limits with an ellipsis suffix, unit conversion
 * factors, and small integer codes for requests and messages.
 */
package com.evdeno.tjdAstrum;

public class BaseContents {

    public static final String TEXT_POSTFIX = "...";
    public static final int TEXT_MAX_LENGH = 256;
    public static final int TICKER_TEXT_MAX_LENGH = 128;
    public static final int TITLE_TEXT_MAX_LENGH = 128;

    /**
     * Miles per kilometre: 10 km × 0.6213712 ≈ 6.21 mi.
     */
    public static final double KM_TO_Mile = 0.6213712;

    public static final int REQUEST_ENABLE_BT = 1;

    public static final int CAMERA = 2;
    public static final int SEARCHBLE = 3;

    /**
     * icon size
     */
    public static final int APP_ICON_WIDTH = 40;
    public static final int APP_ICON_HEIGHT = 40;

    public static final int UpdateView = 4;

    public static final double CM_TO_IN = 0.394;
    /**
     * CM_TO_IN is a rounded inverse of this: 2.54 × 0.394 ≈ 1.0008, so a cm→in→cm round trip
     * drifts slightly.
     */
    public static final double IN_TO_CM = 2.54;
    public static final double KG_TO_LBS = 2.205;
    /**
     * Also rounded against KG_TO_LBS: 2.205 × 0.454 ≈ 1.001, so 100 kg converted there and back
     * gives about 100.1 kg.
     */
    public static final double LBS_TO_KG = 0.454;

    /**
     * Feet per metre: 2 × 3.2808399 ≈ 6.56.
     */
    public static final double M_TO_FT = 3.2808399;
    /**
     * Exact by definition; 3.2808399 × 0.3048 ≈ 1.0, so feet and metres round-trip closely.
     */
    public static final double FT_TO_M = 0.3048;

    // date choose
    public static final int SELECTDATE = 0;

    // dial notify
    public static final int NOTIFYSYNCLENTH = 4;
    public static final int NOTIFYMINIHEADERLENTH = 8;

}
