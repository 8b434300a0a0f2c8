/*
 * Bridges game-side calls to the DWOnlineHelper singleton: exit, login, logout, payment and role
 * updates are forwarded to it. Login success and logout are reported back to the game through
 * U3DInterface.SendMessage. Every activity lifecycle callback is passed to the SDK after the
 * superclass call. UpdatePlayerInfo stores the role and zone fields that UpdateLevel later reuses,
 * so a level update sent before any player info carries the empty defaults.
 */
package com.lanbevex.hlxy.jiqu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obdenia.cn.plug.base.CPOrder;
import com.obdenia.cn.plug.helper.DWOnlineExitListener;
import com.obdenia.cn.plug.helper.DWOnlineHelper;
import com.obdenia.cn.plug.helper.DWOnlineInitListener;
import com.obdenia.cn.plug.helper.DWOnlineLoginListener;
import com.obdenia.cn.plug.helper.DWOnlineLogoutListener;
import com.obdenia.cn.plug.helper.DWOnlinePayResultListener;
import com.lanbevex.hlxy.CommonActivityWithJPush;
import com.lanbevex.hlxy.MessageType;
import com.lanbevex.hlxy.U3DInterface;
import com.obdenia.cn.sdk.util.XConfig;

public class MainActivity extends CommonActivityWithJPush
{
	private String  roleId = "";
	private String  roleName = "";
	private int     zoneId = 0;
	private String  zoneName = "";
	
	@Override
	public void Exit()
	{
		Print("exit开始");
		
		// If the SDK has its own exit flow, it handles the exit; otherwise the game's own exit
		// runs after exitNoView.
		if(DWOnlineHelper.getInstance().isHaveExit())
		{
			Print("SDK自带退出方法");
			DWOnlineHelper.getInstance().exit(this, new DWOnlineExitListener(){
				@Override
				public void onResult(boolean confirmed)
				{
					Print("paramBoolean=" + confirmed);
					
		            // Only a confirmed exit finishes the activity and ends the process; cancelling
		            // leaves the game running.
		            if (confirmed)
		            {
		            	MainActivity.this.finish();
		                System.exit(0);
		            }
				}
			});
		}
		else
		{
			Print("游戏自己的退出方法");
			DWOnlineHelper.getInstance().exitNoView(this);
			
			super.Exit();
		}
	}

	@Override
	public void Login()
	{
		super.Login();
		
		DWOnlineHelper.getInstance().login(this, new DWOnlineLoginListener()
		{
			@Override
			public void onResult(final int code, final String result)
			{
				// Only LOGIN_SUCCESS reaches the game; any other code is dropped without a
				// message.
				if(code == XConfig.LOGIN_SUCCESS)
				{
					Print("code=" + code + "token=" + result);
					
					// For example, token abc gives "r=jiqu&token=abc&time=" followed by the
					// current milliseconds.
					String msg = "r=jiqu&token=" + result + "&time=" + System.currentTimeMillis();
					
					U3DInterface.SendMessage(MessageType.ON_LOGIN, msg);
				}
			}
		});
	}
	
	@Override
	public void LoginOut()
	{
		super.LoginOut();
		
		DWOnlineHelper.getInstance().logout(this);
		DWOnlineHelper.getInstance().switchAccount();
	}

	@Override
	public void Pay(String parameter)
	{
		super.Pay(parameter);
		
		// parameter is "itemId price" separated by a space, e.g. "gem01 6" gives itemId gem01 and
		// price "6". Fewer than two tokens throws ArrayIndexOutOfBoundsException.
		String[] list = parameter.split(" ");
		
		String itemId = list[0];
		String orderId = String.valueOf(System.currentTimeMillis());
		String price = list[1];
		
		CPOrder order = new CPOrder();
		// The arguments are price, the millisecond order id, an empty string, and the item id, in
		// that order.
		order.creatNewOrder(price, orderId, "", itemId);
		
		DWOnlineHelper.getInstance().pay(this, order, new DWOnlinePayResultListener()
		{
			@Override
			public void onResult(final int code, final String result)
			{
				// The pay result is only printed and is not sent back to the game.
				Print("code=" + code + "result=" + result);
			}
		});
	}

	@Override
	public void UpdateLevel(int level)
	{
		Print("jiquSDK等级=" + level);
		DWOnlineHelper.getInstance().setRoleUpLevel(this.roleId, this.roleName, level, this.zoneId, this.zoneName);
	}

	@Override
	public void UpdatePlayerInfo(String parameter)
	{
		Print("PlayerInfo=" + parameter);
		
		// Seven space-separated fields are expected: type, VIP level, role id, role name, level,
		// zone id, zone name, e.g. "1 3 r42 Hero 20 5 S5". A role or zone name containing a space
		// shifts the later fields, and a non-numeric value in a numeric slot throws
		// NumberFormatException.
		String[] list = parameter.split(" ");
		
		int type = Integer.parseInt(list[0]);
        int gameVipLevel = Integer.parseInt(list[1]);
        
        roleId = list[2];
        roleName = list[3];
        
        int level = Integer.parseInt(list[4]);
        
        zoneId = Integer.parseInt(list[5]);
        zoneName = list[6];
		
		DWOnlineHelper.getInstance().setRoleData(this, type, gameVipLevel, roleId, roleName, level, zoneId, zoneName);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The logout listener is set before init, so a logout the SDK reports is passed to the
		// game as ON_LOGOUT.
		DWOnlineHelper.getInstance().setLoginOut(new DWOnlineLogoutListener()
		{
			@Override
			public void onLoginOut()
			{				
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
			}
		});
		
		DWOnlineHelper.getInstance().init(this,
				new DWOnlineInitListener()
				{
					@Override
					public void onResponse(final String result)
					{
						Log.v("dwsdk", "******init onResponse paramResult=" + result);
						Print("******init onResponse paramResult=" + result);
					}
				});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DWOnlineHelper.getInstance().onDestroy(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		DWOnlineHelper.getInstance().onPause(this);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		DWOnlineHelper.getInstance().onRestart(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		DWOnlineHelper.getInstance().onResume(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		DWOnlineHelper.getInstance().onStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		DWOnlineHelper.getInstance().onStop(this);
	}
}
