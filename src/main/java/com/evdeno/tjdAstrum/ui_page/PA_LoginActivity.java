package com.evdeno.tjdAstrum.ui_page;

import android.app.Activity;

/**
 * 登录界面. Its callers only open it (registration, the Mine tab).
 */
public class PA_LoginActivity extends Activity {
}
