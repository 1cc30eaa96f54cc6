/*
 * Base class for the main screen's pages. It gives subclasses a speed-text parser and a factory
 * that maps a tab tag to a new page, choosing the sport page from the connected device's stored
 * type and the system language.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.evdeno.tjdAstrum.R;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

import java.util.Locale;

// 主界面各页的基类
public class BaseFragment extends Fragment {

    protected FragmentManager mFragmentManager;

    /**
     * 轨迹点速度文本的数值; 不是数字时为 0, 供地图运动页比较最高速度.
     */
    protected static double parseSpeed(String s) {
        // Any parse failure, null included, yields 0, so a bad point never counts as a top speed.
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按页名(MainActivity 的标签)建一个新页; 未知的页名返回 null.
     * 运动页与 MainActivity.setTabSelection 选法相同: 设备类型含 "2503" 时按语言选地图页, 否则为手机GPS运动页.
     */
    public static BaseFragment newInstance(Context context, String tag) {
        // Tags are matched against localized string resources, so callers must build them from the
        // same resources.
        if (TextUtils.equals(tag, context.getString(R.string.strid_health_fg))) {
            return new HealthMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_sport_fg))) {
            String btAddr = DevBt_Mgr.GetConnectedAddr();
            // With no connected address the type stays null and the phone GPS page is used;
            // otherwise the type comes from the stored device record.
            String devType = TextUtils.isEmpty(btAddr) ? null : new DevListInfoDO().get(btAddr).mDevType;
            if (devType != null && devType.contains("2503")) {
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    return new SportMain_HisFragment();
                }
                return new SportMain_GoogleFragment();
            }
            return new SportMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_trend_fg))) {
            return new TrendMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_mine_fg))) {
            return new MineMainFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_sample_fg))) {
            return new SimpleFragment();
        }
        return null;
    }
}
