/*
 * Holds a static status, set to zero by init, and a lock page name that can be set, read or
 * cleared to null.
 */
package com.evdeno.tjdmain.icentre;

public class ICCManager
{
	public static int status;
	public static String lockPage;
	
	public static void init() {
		status = 0;
	}
	public static void SetLockPage(String pName) {
		lockPage = pName;
	}
	public static String GetLockPage() {
		return lockPage;
	}
	public static void ClearLockPage() {
		lockPage = null;
	}
}
