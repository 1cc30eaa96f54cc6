package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.Intent;

/**
 * setPackage limits every broadcast to this app's package, so only its own receivers get them.
 */
public class BroadcastSender
{
	/**
	 * The array travels as extra "BtSendDat_d0".
	 */
	public static void sendBtData(String Tag,String dataStr[])
	{
		Context context = ICC.getApplication().getApplicationContext();
		Intent intent=new Intent("tjdsmart.BT_SendDATA");
		intent.setPackage(context.getPackageName());
		intent.putExtra("BtSendDat_d0", dataStr);
		context.sendBroadcast(intent);
	}
	
	public static void sendUiMessage(String TConst)
	{
		Context context = ICC.getApplication().getApplicationContext();
		Intent intent=new Intent("tjdsmart.ToUi");
		intent.setPackage(context.getPackageName());
		intent.putExtra("ToUi_d0", TConst);
		context.sendBroadcast(intent);
	}
	
	
	/**
	 * Same action as sendUiMessage, but under a caller-chosen key instead of "ToUi_d0".
	 */
	public static void sendUiExtra(String key,String dataStr)
	{
		Context context = ICC.getApplication().getApplicationContext();
		Intent intent=new Intent("tjdsmart.ToUi");
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, dataStr);
		context.sendBroadcast(intent);
	}
}
