/*
 * Passes the host Application's lifecycle through to the SDK returned by SDKFactory. On create, it
 * also sets up the Tencent X5 web core and a network-change receiver. attachBaseContext must run
 * before any other callback, because it is where SDKFactory.Init is called; every later method
 * relies on SDKFactory.GetSDK() having been initialised. onCreate first stores the debuggable flag
 * in Logger.IsDebug. If the SDK's InitApplication returns false, it stops early and skips X5
 * setup, the receiver registration and the dialog suppression.
 */
package com.wellavan.x5yx;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.wellavan.sdk.SDKFactory;
import com.wellavan.tools.Logger;
import com.wellavan.tools.PlatformUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameApplication
{
	Application app;
	public GameApplication(Application application)
	{
		this.app = application;
	}
	/**
	 * Works only through reflection on framework classes. Each block has its own try, so a failed
	 * first lookup still lets the second run, and any failure is only logged. The second block
	 * marks mHiddenApiWarningShown as true on the current ActivityThread object.
	 */
	private static void closeAndroidPDialog()
	{
		try
		{
			Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		}
		catch (Exception e)
		{
			Logger.e( e.getMessage());
			e.printStackTrace();
		}
		try
		{
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field declaredField = cls.getDeclaredField("mHiddenApiWarningShown");
			declaredField.setAccessible(true);
			declaredField.setBoolean(activityThread, true);
		}
		catch (Exception e)
		{
			Logger.e( e.getMessage());
			e.printStackTrace();
		}
	}
	//QB 浏览器初始化
	private void initX5WebViewCore()
	{
		Logger.e("初始化腾讯TBS");

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback()
		{
			@Override
			public void onViewInitFinished(boolean isX5)
			{
				Logger.e( " onViewInitFinished is " + isX5);
			}
			@Override
			public void onCoreInitFinished()
			{
				Logger.e( " onCoreInitFinished");
			}
		};

		// Starts X5 initialisation with the callback above. If the core is still not reported as
		// initialised right after, preInit is also called, with no callback.
		QbSdk.initX5Environment(app.getApplicationContext(), cb);
		if (!QbSdk.isTbsCoreInited()){
			QbSdk.preInit(app.getApplicationContext(), null);
		}

		QbSdk.setTbsListener(new TbsListener()
		{
			@Override
			public void onDownloadFinish(int i)
			{
				Logger.e("tbs onDownloadFinish");
			}
			@Override
			public void onInstallFinish(int i)
			{
				Logger.e("tbs onInstallFinish");
			}
			@Override
			public void onDownloadProgress(int i)
			{
				Logger.e("tbs onDownloadProgress");
			}
		});

		PlatformUtil.readSDCard();
		PlatformUtil.readSystem();
	}
	public  static boolean isInDebug(Context context)
	{
		boolean isDebug = false;
		try
		{
			ApplicationInfo info = context.getApplicationInfo();
			// Reads debuggability from the manifest flag bit; on any exception the default false
			// is returned and logged.
			isDebug=(info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		catch (Exception e)
		{
			Logger.e("GameApplication isInDebug error!");
		}
		Logger.e("Debug:" + isDebug);
		return isDebug;
	}
	public void attachBaseContext(Context context)
	{
		SDKFactory.Init(app);
		SDKFactory.GetSDK().AppAttachBaseContext(app,context);
	}
	public void onConfigurationChanged(Configuration newConfig)
	{
		SDKFactory.GetSDK().AppOnConfigurationChanged(app,newConfig);
	}
	public void onCreate()
	{
		Logger.IsDebug = isInDebug(app);
		if(!SDKFactory.GetSDK().InitApplication(app)) return;
		initX5WebViewCore();
		//添加网络变化广播
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		app.registerReceiver(NetworkStatusReceiver.getInstance(), intentFilter);

		closeAndroidPDialog();
	}
	public void onTerminate()
	{
		SDKFactory.GetSDK().AppOnTerminate(app);
	}
}
