/*
 * Subclasses the Tencent X5 WebView. Only the two-argument constructor, the one used for XML
 * inflation, registers the JsProxy bridge, applies the settings below, makes the view clickable
 * and calls onInited; the other constructors only log. onPause and onResume also notify the SDK
 * after the base call, and the clear methods log after clearing.
 */
package com.wellavan.x5yx;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;

import com.wellavan.plugs.JsProxy;
import com.wellavan.sdk.SDKFactory;
import com.wellavan.tools.FileUtil;
import com.wellavan.tools.Logger;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Map;

public class X5WebView extends WebView
{

	public X5WebView(Context context)
	{
		super(context);
		Logger.e("X5WebView 1");
	}
	public X5WebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Logger.e("X5WebView 2");
		// Page scripts reach the JsProxy through the global name FJWLSDK.
		addJavascriptInterface(new JsProxy(this),"FJWLSDK");

		initWebViewSetting();

		getView().setClickable(true);

		// Runs after the settings are applied; it is an empty hook a subclass can fill.
		onInited();
	}
	public X5WebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		Logger.e("X5WebView 3");
	}
	public X5WebView(Context context, AttributeSet attrs, int defStyleAttr,
					 Map<String, Object> params, boolean privateBrowsing)
	{
		super(context, attrs, defStyleAttr, params, privateBrowsing);
		Logger.e("X5WebView 5");
	}
	public X5WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing)
	{
		super(context, attrs, defStyleAttr, privateBrowsing);
		Logger.e("X5WebView 4");
	}
	private void initWebViewSetting()
	{
		WebSettings webSetting = this.getSettings();
		/*
		 * 用于设置缓存模式 LOAD_DEFAULT, LOAD_CACHE_ONLY 不使用网络, 只读取本地缓存数据,
		 * LOAD_CACHE_ELSE_NETWORK, LOAD_NO_CACHE 不使用缓存, 只从网络获取数据., LOAD_CACHE_NORMAL
		 */
		int sdkInt = Build.VERSION.SDK_INT;
		// These version-gated settings apply only on older APIs. The gesture requirement set true
		// here is always overwritten with false further down, so media can autoplay.
		if(sdkInt < Build.VERSION_CODES.JELLY_BEAN_MR2)/* API 18 */
		{
			webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		}
		if(sdkInt < Build.VERSION_CODES.JELLY_BEAN_MR1)/* API 17 */
		{
			webSetting.setEnableSmoothTransition(true);
		}
		if(sdkInt > Build.VERSION_CODES.JELLY_BEAN)/* API 16 */
		{
			webSetting.setMediaPlaybackRequiresUserGesture(true);
		}
		if(sdkInt >= Build.VERSION_CODES.LOLLIPOP)
		{
			// From API 21, HTTPS pages are never allowed to load HTTP sub-resources.
			webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);

		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		/**
		 * 用户可以对特定 html 网页进行缩放，显示出页面上原特定内容。
		 * 详单的内容不会是网页自适应缩放后的结果，这个缩放也不是网页自适应缩放后是满屏的情况。
		 */
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSetting.setMediaPlaybackRequiresUserGesture(false);


		//如果用户已安装 SD 卡，则应用程序从外部存储中检索其缓存目录,否则返回到应用程序内部存储中的应用程序特定缓存目录
		String appCachePath;
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File externalCacheDir = this.getContext().getExternalFilesDir("game_cache");
		// Uses the external app-specific "game_cache" directory when storage is mounted or
		// built-in and the directory resolves. Otherwise it uses filesDir plus "/game_cache/".
		if ((sdCardExist || !Environment.isExternalStorageRemovable()) && externalCacheDir != null)
		{
			appCachePath = externalCacheDir.getPath();
		}
		else
		{
			appCachePath = this.getContext().getFilesDir().getAbsolutePath()+"/game_cache/";
		}
		Logger.e("游戏信息缓存地址:" + appCachePath );

		// The result only selects the log message; false is reported as the directory already
		// existing.
		boolean created = FileUtil.CreateDir(appCachePath);
		if(created) Logger.e("新建缓存目录:"+appCachePath);
		else Logger.e("缓存目录已存在!");

		webSetting.setAppCachePath(appCachePath);
		// Enables the app cache at the chosen path with no size limit, on every API level.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCacheEnabled(true);
	}
	@Override
	public void clearCache(boolean includeDiskFiles)
	{
		super.clearCache(includeDiskFiles);
		Logger.e("clearCache" + " 清理了缓存!!!!");
	}
	@Override
	public void clearFormData()
	{
		super.clearFormData();
		Logger.e("clearFormData" + " 清理了缓存!!!!");
	}
	@Override
	public void clearHistory()
	{
		super.clearHistory();
		Logger.e("clearHistory" + " 清理了缓存!!!!");
	}
	public void onInited()
	{

	}
	@Override
	public void onPause()
	{
		super.onPause();
		// The SDK is notified after the base pause, and likewise after the base resume below.
		SDKFactory.GetSDK().onPauseX5();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		SDKFactory.GetSDK().onResumeX5();
	}
}
