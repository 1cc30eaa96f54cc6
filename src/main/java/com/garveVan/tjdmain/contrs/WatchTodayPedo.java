/*
 * Shares one device-list and one user-list data access object, both created when the class loads.
 */
package com.garveVan.tjdmain.contrs;

import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.db.UsrListInfoDO;

/**
 * 手表当天计步页面数据
 */
public class WatchTodayPedo {

    public static DevListInfoDO mDevListInfoDO = new DevListInfoDO();
    public static UsrListInfoDO mUsrListInfoDO = new UsrListInfoDO();
}
