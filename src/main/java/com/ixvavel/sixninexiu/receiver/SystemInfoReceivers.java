/*
 * Reacts to a system broadcast by storing the current network type in NsApp, broadcasting
 * "action_switch_network" through AppBroadcastHelper and rerunning RtmpUrlUtils.initSpeedWangSuIp.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.player.RtmpUrlUtils;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NetUtils;

public class SystemInfoReceivers extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Nothing runs until NsApp.applicationContext has been set.
		if(context !=null && NsApp.applicationContext!=null){
			NsApp.currentNetType = NetUtils.getCurrentNetType(context);
			//发送网络切换需要重新连接网络
			AppBroadcastHelper.initialize(context);
			AppBroadcastHelper.getInstance().sendBroadcast("action_switch_network", 1048581, null);
			RtmpUrlUtils.initSpeedWangSuIp();
		}
			
		
	}

}
