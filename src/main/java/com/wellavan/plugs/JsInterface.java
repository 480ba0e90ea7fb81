/*
 * Lists the calls the page can make: getters that answer with text or numbers, actions that take a
 * JSON string, and several actions overloaded with and without that JSON.
 */
package com.wellavan.plugs;

import org.json.JSONObject;

/**
 * The FJWLSDK bridge that the page calls: JsProxy exposes it and the channel adapter answers it.
 */
public interface JsInterface {
	int GetSDKVersionCode();
	String GetSDKVersionName();
	String GetChannelId();
	String GetChannelVersion();
	String GetCmbiChannelId();
	String GetAppKey();
	String GetAppSecret();
	String GetAppId();
	String GetAppName();
	String GetAppPackageName();
	int GetAppVersionCode();
	String GetAppVersionName();
	void AuthName(String json);
	String GetIP();
	String GetMetaData(String keyName);
	String GetDeviceId();
	String GetNetworkType();
	void Exit();
	void InitSDK(String json);
	void InitSDK();
	void GamePoint(String json);
	void SubmitInfo(String json);
	void SetURL(String domain);
	void LoadOver();
	void CleanCache();
	void Login(String json);
	void Login();
	void Logout(String json);
	void Logout();
	void Log(String json);
	/**
	 * The only call that answers with a JSONObject rather than text, a number, a boolean or
	 * nothing.
	 */
	JSONObject Pay(String json);
	void BindPhone(String json);
	boolean IsBindPhone();
	boolean IsAuthName();
	void UserCenter();
	void ServiceCenter();
	void SwitchUser();
	void Share(String msg);
	void ExitGame();
	String GetFilePath(String path);
	boolean HasFile(String path);
}
