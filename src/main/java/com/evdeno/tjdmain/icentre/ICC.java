/*
 * Keeps a process-wide Context and Application in static fields; the init methods must run before
 * the getters, which return null until then.
 */
package com.evdeno.tjdmain.icentre;

import android.app.Application;
import android.content.Context;

public class ICC {
	private static Context context;
	
	public static void initContext(Context ContextLib) {
		context = ContextLib;
	}
	
	public static Context getContext() {
		return context;
	}
	
	
	private static Application appState;
	
	public static void initApplct(Application LibState) {
		appState = LibState;
	}
	
	public static Application getApplication() {
		return appState;
	}
	
}
