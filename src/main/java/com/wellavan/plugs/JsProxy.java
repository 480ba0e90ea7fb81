/*
 * Exposes Java methods to the page running in an X5WebView; each method marked
 * @JavascriptInterface can be called from JavaScript once this object is registered on the view.
 * Nearly every call looks up the SDK through SDKFactory.GetSDK() on each invocation and forwards
 * arguments and return values unchanged, so whichever SDK the factory returns at call time handles
 * it. IsInit and LoadOver go to the SDKMgs singleton instead. The remaining methods build JSON
 * strings from device data and static fields on MainActivity, or save an image of the held webView
 * to external storage.
 */
package com.wellavan.plugs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.wellavan.sdk.SDKFactory;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.tools.AndroidUtil;
import com.wellavan.tools.Logger;
import com.wellavan.tools.PlatformUtil;
import com.wellavan.x5yx.MainActivity;
import com.wellavan.x5yx.X5WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Js与java的交互接口
 */
public class JsProxy implements JsInterface {
	private static final String TAG = "JsProxy";
	/**
	 * Supplies the Context for device queries, toasts and broadcasts, and is the view drawn by
	 * captureScreen.
	 */
	X5WebView webView;
	public JsProxy(X5WebView webView) {
		this.webView = webView;
	}

	@Override
	@JavascriptInterface
	public int GetSDKVersionCode() {
		return SDKFactory.GetSDK().GetSDKVersionCode();
	}

	@Override
	@JavascriptInterface
	public String GetSDKVersionName() {
		return SDKFactory.GetSDK().GetSDKVersionName();
	}

	@Override
	@JavascriptInterface
	public String GetChannelId() {
		return SDKFactory.GetSDK().GetChannelId();
	}

	@Override
	@JavascriptInterface
	public String GetChannelVersion() {
		return SDKFactory.GetSDK().GetChannelVersion();
	}

	@Override
	@JavascriptInterface
	public String GetCmbiChannelId() {
		return SDKFactory.GetSDK().GetCmbiChannelId();
	}

	@Override
	@JavascriptInterface
	public String GetAppKey() {
		return SDKFactory.GetSDK().GetAppKey();
	}

	@Override
	@JavascriptInterface
	public String GetAppSecret() {
		return SDKFactory.GetSDK().GetAppSecret();
	}

	@Override
	@JavascriptInterface
	public String GetAppId() {
		return SDKFactory.GetSDK().GetAppId();
	}

	@Override
	@JavascriptInterface
	public String GetAppName() {
		return SDKFactory.GetSDK().GetAppName();
	}

	@Override
	@JavascriptInterface
	public String GetAppPackageName() {
		return SDKFactory.GetSDK().GetAppPackageName();
	}

	@Override
	@JavascriptInterface
	public int GetAppVersionCode() {
		return SDKFactory.GetSDK().GetAppVersionCode();
	}

	@Override
	@JavascriptInterface
	public String GetAppVersionName() {
		return SDKFactory.GetSDK().GetAppVersionName();
	}

	@Override
	@JavascriptInterface
	public void AuthName(String json) {
		SDKFactory.GetSDK().AuthName(json);
	}

	@Override
	@JavascriptInterface
	public String GetIP() {
		return SDKFactory.GetSDK().GetIP();
	}

	@Override
	@JavascriptInterface
	public String GetMetaData(String keyName) {
		return SDKFactory.GetSDK().GetMetaData(keyName);
	}

	@Override
	@JavascriptInterface
	public String GetDeviceId() {
		return SDKFactory.GetSDK().GetDeviceId();
	}

	@Override
	@JavascriptInterface
	public String GetNetworkType() {
		return SDKFactory.GetSDK().GetNetworkType();
	}

	@Override
	@JavascriptInterface
	public void Exit() {
		SDKFactory.GetSDK().Exit();
	}

	@Override
	@JavascriptInterface
	public void InitSDK(String json) {
		SDKFactory.GetSDK().InitSDK(json);
	}

	@Override
	@JavascriptInterface
	public void InitSDK() {
		SDKFactory.GetSDK().InitSDK();
	}

	@Override
	@JavascriptInterface
	public void GamePoint(String json) {
		SDKFactory.GetSDK().GamePoint(json);
	}

	@Override
	@JavascriptInterface
	public void SubmitInfo(String json) {
		SDKFactory.GetSDK().SubmitInfo(json);
	}

	/**
	 * Unlike most methods here, reads SDKMgs rather than the factory's SDK, as LoadOver also does.
	 */
	@JavascriptInterface
	public boolean IsInit() {
		return SDKMgs.GetIns().IsInit();
	}
	@Override
	@JavascriptInterface
	public void SetURL(String domain) {
		SDKFactory.GetSDK().SetURL(domain);
	}
	
	@Override
	@JavascriptInterface
	public void LoadOver() {
		SDKMgs.GetIns().LoadOver();
	}

	@Override
	@JavascriptInterface
	public void CleanCache() {
		SDKFactory.GetSDK().CleanCache();
	}

	/**
	 * The json argument is not passed on; both Login overloads make the same no-argument call and
	 * differ only in the logged tag.
	 */
	@Override
	@JavascriptInterface
	public void Login(String json) {
		Logger.e("登录", "333");
		SDKFactory.GetSDK().Login();
	}

	@Override
	@JavascriptInterface
	public void Login() {
		Logger.e("登录", "444");
		SDKFactory.GetSDK().Login();
	}

	/**
	 * As with Login, the json argument is dropped and the no-argument Logout runs.
	 */
	@Override
	@JavascriptInterface
	public void Logout(String json) {
		SDKFactory.GetSDK().Logout();
	}

	@Override
	@JavascriptInterface
	public void Logout() {
		SDKFactory.GetSDK().Logout();
	}
	
	@Override
	@JavascriptInterface
	public void Log(String json) {
		SDKFactory.GetSDK().Log(json);
	}
	
	/**
	 * The payment request is forwarded and null is always returned, so the page gets null here
	 * whatever the SDK does with the request.
	 */
	@Override
	@JavascriptInterface
	public JSONObject Pay(String json) {
		SDKFactory.GetSDK().Pay(json);
		return null;
		
	}
	@Override
	@JavascriptInterface
	public void BindPhone(String json) {
		SDKFactory.GetSDK().BindPhone(json);
	}
	
	@Override
	@JavascriptInterface
	public boolean IsBindPhone() {
		return SDKFactory.GetSDK().IsBindPhone();
	}
	
	@Override
	@JavascriptInterface
	public boolean IsAuthName() {
		return SDKFactory.GetSDK().IsAuthName();
	}
	
	@Override
	@JavascriptInterface
	public void UserCenter() {
		SDKFactory.GetSDK().UserCenter();
	}
	
	@Override
	@JavascriptInterface
	public void ServiceCenter() {
		SDKFactory.GetSDK().ServiceCenter();
	}

	@Override
	@JavascriptInterface
	public void SwitchUser() {
		SDKFactory.GetSDK().SwitchUser();
	}
	
	@Override
	@JavascriptInterface
	public void Share(String msg) {
		SDKFactory.GetSDK().Share(msg);
	}

	@Override
	@JavascriptInterface
	public void ExitGame() {
		SDKFactory.GetSDK().ExitGame();
	}

	@Override
	@JavascriptInterface
	public String GetFilePath(String path) {
		return SDKFactory.GetSDK().GetFilePath(path);
	}

	@Override
	@JavascriptInterface
	public boolean HasFile(String path) {
		return SDKFactory.GetSDK().HasFile(path);
	}
	/**
	 * 获取手机型号系统版本等信息
	 * @return
	 */
	@JavascriptInterface
	public String getMobileInfo() {
		// Any exception while gathering values ends in an empty string, not JSON, so the page must
		// handle "" as well as an object.
		try{
			//手机品牌
		    String deviceBrand = AndroidUtil.getDeviceBrand();
		    //手机型号
		    String systemModel = AndroidUtil.getSystemModel();
		    //网络类型
		    String networkType = AndroidUtil.getNetworkType(webView.getContext());
		    //手机imei号或android ID
		    String imei = GetDeviceId();
		    // Read directly from Settings by key, independent of the SDK, and used below as the
		    // imei fallback.
		    String androidId = Settings.System.getString(webView.getContext().getContentResolver(), "android_id");
		    //手机OAID
		    String oaid = MainActivity.oaid;
		    //手机mac地址
		    String macId = AndroidUtil.getMacAddress();
		    // When the SDK returns no device id, or an empty one, the Android ID stands in, so the
		    // imei and androidId entries then hold the same value.
		    if(imei == null || imei.length()==0) {
		    	imei = androidId;
		    }
		    Map<String, Object> map = new HashMap<String, Object>();
			map.put("deviceBrand", deviceBrand);
			map.put("systemModel", systemModel);
			map.put("networkType", networkType);
			map.put("imei", imei);
			map.put("androidId", androidId);
			map.put("oaid", oaid);
			map.put("mac", macId);
			// The map keys become the JSON field names the page reads, e.g.
			// {"deviceBrand":...,"imei":...,"mac":...}.
			JSONObject jsonObject = new JSONObject(map);
			Logger.d(TAG, "JS call getMobileInfo:" + jsonObject.toString());
			return jsonObject.toString();
		}catch(Exception e){
			Logger.d(TAG, "e:" + e.getMessage());
			return "";
		}
	}

	/**
	 * Reports screen cutout data held in static MainActivity fields, returning "{}" if building
	 * the JSON throws.
	 */
	@JavascriptInterface
	public String GetCutout() {
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isCutout", MainActivity.isCutout);
			jsonObject.put("cutoutSize", MainActivity.cutoutSize);
			jsonObject.put("screenSizeW", MainActivity.screenSizeW);
			jsonObject.put("screenSizeH", MainActivity.screenSizeH);
			return jsonObject.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "{}";
	}

	@JavascriptInterface
	public boolean captureScreen() {
		Logger.e("JS call captureScreen");
		// The drawing cache must be enabled and built before getDrawingCache() returns the view's
		// current rendering.
		webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
		if (bitmap != null) {
			try {
				Date now = new Date();
				// The timestamp is 14 digits at one-second resolution, so the file name is the
				// value of PlatformUtil.GetAppName(), an underscore, those digits and .jpg; two
				// captures in the same second target the same path.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = format.format(now);
				String imagePath = Environment.getExternalStorageDirectory().getPath() + File.separator+PlatformUtil.GetAppName()+"_" + time + ".jpg";
				Logger.e("截图文件名：" + imagePath);
				File imageFile = new File(imagePath);
				// JPEG at quality 90 out of 100; try-with-resources closes the stream even if
				// compress or flush throws, and the exception then reaches the catch below.
				try (FileOutputStream fos = new FileOutputStream(imageFile)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				}
				Toast.makeText(webView.getContext(), "游戏账号已生成截图，请在相册中查看！", Toast.LENGTH_LONG).show();
				webView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+imagePath)));
				return true;
			}
			catch (Exception e){
				Logger.e("截图错误："+e.getMessage());
			}
		}
		// Reached when the bitmap is null or any step of writing the file throws; true is returned
		// only after the file is written and the broadcast sent.
		return false;
	}
}
