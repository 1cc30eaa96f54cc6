/*
 * Logs every broadcast action it receives; on boot completion it only logs, and on the app's exit
 * action it starts AutoBTLinkService.
 */
package com.evdeno.tjdmain.icentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.devices.btv2.AutoBTLinkService;

public class AutoLauch_Reciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log("AutoLauch_Reciever", " ---------action="+intent.getAction());

		if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
		{
			LogUtil.log("AutoLauch_Reciever", " ---------AutoLauch_Reciever");
		}
		else if("com.evdeno.tjdmain.exit".equals(intent.getAction()))
		{
			LogUtil.log("AutoLauch_Reciever", " ---------AutoLauch_Reciever");

			// Only the exit action reaches this call; any other action, boot included, ends after
			// logging.
			context.startService(new Intent(context,AutoBTLinkService.class));

		}

	}

}
