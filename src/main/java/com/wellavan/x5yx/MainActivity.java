/*
 * Hosts a full-screen X5 web view that loads the game URL supplied by the SDK, and forwards every
 * activity lifecycle callback to SDKFactory.GetSDK(). onCreate initialises the helper utilities
 * and the SDK and configures the window. It then either calls initSDK directly or only shows a
 * splash layout, in which case initSDK is not called from here. initSDK inflates the main layout,
 * checks the permissions from GetPermissions and calls LoadURL only once none are left
 * unauthorised. Otherwise onRequestPermissionsResult drains that list and triggers the load.
 * Static fields publish the current instance, the OAID and the screen and notch sizes to other
 * code.
 */
package com.wellavan.x5yx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellavan.sdk.SDKFactory;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.tools.FileUtil;
import com.wellavan.tools.Logger;
import com.wellavan.tools.NotchUtil;
import com.wellavan.tools.OaidHelper;
import com.wellavan.tools.ResUtil;
import com.wellavan.tools.WebUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements OaidHelper.AppIdsUpdater
{
	/**
	 * Set in onCreate so other code can reach the running activity.
	 */
	public static MainActivity main = null;
	public X5WebView mX5WebView;
	/**
	 * Empty until OaidHelper reports an id through OnIdsAvalid.
	 */
	public static String oaid = "";
	private final int permissionRequestCode = 100;
	/**
	 * Names from GetPermissions that were not yet granted; LoadURL waits until this list is empty.
	 */
	List<String> unauthorizedPermissions = new ArrayList<>();
	/**
	 * These sizes are written only in fullScreen and only when a notch is detected; otherwise they
	 * stay 0.
	 */
	public static int screenSizeW = 0;
	public static int screenSizeH= 0;
	public static boolean isCutout = false;
	public static int cutoutSize = 0;
	/**
	 * The empty default makes initSDK skip the permission step and load at once; a subclass can
	 * return permissions to request.
	 */
	protected String[] GetPermissions()
	{
		return new String[]{};
	}
	private WebChromeClient webChromeClient = new WebChromeClient()
	{
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm)
		{
			// Sends page console output to logcat under the "[chromium]" tag; returning true marks
			// the message as handled.
			Log.d("[chromium]",
					cm.message() + "(" + cm.sourceId() + "," + cm.lineNumber()
							+ ")");
			return true;
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			// Shows a JS alert as a native dialog that cannot be cancelled, so the page's script
			// stays blocked until OK calls result.confirm().
			AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
			b.setTitle("提示");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok, new
					DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b.setCancelable(false);
			b.create().show();
			return true;
		}
	};
	private WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url)
		{
			// Every navigation is loaded in this same web view, and returning true stops the
			// default handling.
			webview.loadUrl(url);
			return true;
		}
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest)
		{
			return super.shouldInterceptRequest(webView,webResourceRequest);
		}
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle)
		{
			return super.shouldInterceptRequest(webView,webResourceRequest,bundle);
		}
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, String url)
		{
			// WebUtil.CreateResponse may supply a response for the URL; null falls back to the
			// normal load.
			WebResourceResponse resp = WebUtil.CreateResponse(url);
			if(resp == null) return super.shouldInterceptRequest(webView,url);
			return resp;
		}
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
		}
		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
		}
	};
	private void fullScreen()
	{
		// Reads pixel sizes from the default display. scaleY is only logged, for example 2340/1080
		// ≈ 2.17.
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float fH = dm.heightPixels;
		float fW = dm.widthPixels;
		float scaleY = fH/fW;
		//判断是否是刘海屏
		Logger.e("=====================", "width=" + screenWidth + ",height=" + screenHeight + ";" + "手机分辨率比例:" + scaleY+"; "+ Build.VERSION.SDK_INT);

		int notchHeight = 0;
		// isCutout, screenSizeW/H and cutoutSize are set only in this branch.
		if(NotchUtil.hasNotchScreen(this))
		{
			isCutout = true;
			notchHeight = NotchUtil.getNotchSize(this);
			screenSizeH = screenHeight;
			screenSizeW = screenWidth;
			cutoutSize = notchHeight;
			Logger.e("=====================是刘海屏；" + notchHeight);
		}
		else Logger.e("=====================不是刘海屏");

		try
		{
			//添加刘海屏
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)//android P、刘海屏
			{
				Window window = getWindow();
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				final WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(attrs);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void hideNavKey(Context context)
	{
		// API 12–18 only hide the navigation bar. API 19 and above add immersive sticky, so the
		// bar hides again after a swipe. API 11 and below change nothing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{ // lower api
			View v = ((Activity)context).getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			//for new api versions.
			View decorView = ((Activity)context).getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(newBase);
		SDKFactory.GetSDK().attachBaseContext(newBase);
	}

	public void LoadURL()
	{
		String url = SDKFactory.GetSDK().GetUrl();
		// Appends the current time as the v parameter, so each load has a distinct URL. It uses &
		// when a query already exists, for example "game.html?id=1" becomes
		// "game.html?id=1&v=<millis>".
		if(url.indexOf("?") > -1) url = url + "&v=";
		else url = url + "?v=";
		url = url + System.currentTimeMillis();

		Logger.e("X5 WebView inited!");
		// SDKMgs gets the web view before the page starts loading, and the SDK's InitSDK runs only
		// after loadUrl is issued.
		SDKMgs.GetIns().Init(mX5WebView,this);
		mX5WebView.loadUrl(url);

		SDKFactory.GetSDK().InitSDK();
	}
	@Override
	public void OnIdsAvalid(@NonNull String oaid)
	{
		Logger.e("idSupplier.getOAID()", oaid);
		MainActivity.oaid = oaid;
	}
	//忽略屏幕方向的修改请求
	@Override
	public void setRequestedOrientation(int requestedOrientation) {

	}
	public void initSDK()
	{
		// Depends on ResUtil.init from onCreate, since layouts and ids are resolved by name.
		setContentView(ResUtil.getLayout("fjwl_activity_main"));

		String[] permissions = GetPermissions();
		// Runtime checks apply only from API 23. Below that, or with no permissions, the list
		// stays empty and the page loads immediately.
		if(permissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try
			{
				for (int i = 0; i < permissions.length; i++)
				{
					if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
					{
						unauthorizedPermissions.add(permissions[i]);
					}
				}
				if (unauthorizedPermissions.size() > 0)
				{
					// Requests the whole array, not just the missing names; the result handler
					// matches names against the pending list.
					ActivityCompat.requestPermissions(this,
							permissions,
							permissionRequestCode);
				}
			}
			catch (Exception e)
			{
				// If checking throws, all permissions are still requested. Whether LoadURL waits
				// then depends on how many names were added to the list before the exception.
				ActivityCompat.requestPermissions(this,
						permissions,
						permissionRequestCode);
			}
		}
		mX5WebView = findViewById(ResUtil.getId("mainX5WebView"));
		// In debuggable builds, logs which kernel is active: the extension is null when the system
		// WebView is used instead of X5.
		if(GameApplication.isInDebug(getApplicationContext()))
		{
			if (mX5WebView.getX5WebViewExtension() != null)
			{
				Logger.e("使用X5内核");
			}
			else
			{
				Logger.e("使用系统内核");
			}
		}
		mX5WebView.setWebViewClient(webViewClient);
		mX5WebView.setWebChromeClient(webChromeClient);
		// Loads now only when nothing is pending; otherwise onRequestPermissionsResult calls
		// LoadURL.
		if(unauthorizedPermissions.size() <= 0) LoadURL();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		SDKFactory.GetSDK().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		SDKFactory.GetSDK().onAttachedToWindow();
	}
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		SDKFactory.GetSDK().onDetachedFromWindow();
	}
	@Override
	public void onBackPressed() {
		// Back is handed entirely to the SDK; super is not called, so the activity does not close
		// by default.
		SDKFactory.GetSDK().onBackPressed();
	}
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		SDKFactory.GetSDK().onConfigurationChanged(newConfig);
	}
	@SuppressLint("MissingInflatedId")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The utilities and SDK info are initialised before any layout is set. The SDK gets a
		// main-looper Handler for posting work to the UI thread.
		MainActivity.main = this;
		ResUtil.init(this);
		WebUtil.Init(this);
		FileUtil.Init(this);
		SDKFactory.GetSDK().InitInfo(this,new Handler(Looper.getMainLooper()));
		fullScreen();
		SDKFactory.GetSDK().onCreate(savedInstanceState);
		Window window = getWindow();
		window.setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must come before setContentView, which happens later in initSDK or
		// the splash branch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// TBS settings are applied before the web view is inflated in initSDK.
		HashMap<String, Object> map = new HashMap<>();
		map.put("use_private_classloader", true);
		map.put("use_speedy_classloader", true);
		map.put("use_dexloader_service", true);
		QbSdk.initTbsSettings(map);

		// The helper gets this activity as its AppIdsUpdater; the id arrives later through
		// OnIdsAvalid.
		new OaidHelper(this,this);

		// With a splash, initSDK is not called here. The layout and image names come from the SDK
		// when HasSDKSplash is true; otherwise the default names are used.
		if(!SDKFactory.GetSDK().HasSplash()) initSDK();
		else
		{
			String splashLayoutName = "fjwl_activity_splash";
			String imageName = "welcomeImage";
			if(SDKFactory.GetSDK().HasSDKSplash())
			{
				splashLayoutName = SDKFactory.GetSDK().GetSDKSplashLayout();
				imageName = SDKFactory.GetSDK().GetSDKSplashImgName();
			}
			setContentView(ResUtil.getLayout(splashLayoutName));
			ImageView imgSplash = findViewById(ResUtil.getId(imageName));
			// Fades the splash image from 10% to full opacity.
			AlphaAnimation fadeIn = new AlphaAnimation(0.1F, 1.0F);
			imgSplash.startAnimation(fadeIn);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SDKFactory.GetSDK().onDestroy();
		// mX5WebView stays null if initSDK never ran, so each web-view call is guarded.
		if (mX5WebView != null)
		{
			mX5WebView.destroy();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKFactory.GetSDK().onNewIntent(intent);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		SDKFactory.GetSDK().onPause();
		if (mX5WebView != null)
		{
			mX5WebView.onPause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKFactory.GetSDK().onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each permission named in the result is removed whether it was granted or denied. LoadURL
		// therefore runs once the request is answered, even if the user refused.
		if(unauthorizedPermissions.size() > 0)
		{
			for (int i = 0; i < permissions.length; i++)
			{
				//index=-1表示没找到
				int index = unauthorizedPermissions.indexOf(permissions[i]);
				//从List中删除元素
				if (index != -1) unauthorizedPermissions.remove(index);
			}
			//unauthorizedPermissions为空表示所有权限都申请通过
			if (unauthorizedPermissions.size() <= 0) LoadURL();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKFactory.GetSDK().onRestart();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		SDKFactory.GetSDK().onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		SDKFactory.GetSDK().onResume();

		if (mX5WebView != null)
		{
			mX5WebView.onResume();
		}
	}
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKFactory.GetSDK().onSaveInstanceState(outState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		SDKFactory.GetSDK().onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		SDKFactory.GetSDK().onStop();
	}
}
