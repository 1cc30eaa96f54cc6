package com.evdeno.tjdmain.icentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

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

	/**
	 * Registers a receiver for these in-app broadcasts. From Android 13 on, a receiver must
	 * declare its export state; NOT_EXPORTED limits delivery to this app's own broadcasts.
	 * Before that, the signature permission that the manifest declares and only this app holds
	 * does the same.
	 */
	public static void registerInApp(Context context, BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
}
