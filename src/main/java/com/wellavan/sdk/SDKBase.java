/*
 * Base class for channel adapters that implement JsInterface. SDKFactory creates a subclass by
 * reflection, so each subclass needs a public no-argument constructor. InitInfo then supplies the
 * activity and handler and links the shared SDKMgs notifier; Exit, GetIP and GetNetworkType depend
 * on that activity. Login, Logout, InitSDK, GetUrl and HasExit are left to subclasses. Most other
 * members are overridable defaults that do nothing, log, return false, null or 0, or hand off to
 * PlatformUtil, WebUtil, FileUtil, NetworkUtils or the shared RoleInfo.
 */
package com.wellavan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.wellavan.plugs.JsInterface;
import com.wellavan.plugs.RoleInfo;
import com.wellavan.tools.FileUtil;
import com.wellavan.tools.Logger;
import com.wellavan.tools.NetworkUtils;
import com.wellavan.tools.PlatformUtil;
import com.wellavan.tools.WebUtil;

import org.json.JSONObject;

public abstract class SDKBase implements JsInterface {
    protected Activity activity;
    /**
     * Shared by Pay and SubmitInfo, so payment and submitted role details go to the same RoleInfo
     * object for this adapter's lifetime.
     */
    protected RoleInfo role=new RoleInfo();
    protected Handler handler;
    /**
     * Null until InitInfo sets it to the SDKMgs singleton, through which results reach the web
     * page.
     */
    protected SDKMgs Notifier;


    /**
     * Default does no work and reports success with true; adapters override it for
     * application-level setup.
     */
    public boolean InitApplication(Application app){
        return true;
    }



    //region splash sdk

    public boolean HasSDKSplash(){return false;}
    /**
     * With no SDK splash by default, there is no image or layout name, so both return null.
     */
    public String GetSDKSplashImgName(){return null;}
    public String GetSDKSplashLayout(){return null;}
    public boolean HasSplash(){return false;}
    //endregion

    public void InitInfo(final Activity activity, Handler handler){
        // Stores what later calls need: Exit builds its dialog on activity, and GetIP and
        // GetNetworkType pass it to NetworkUtils, so InitInfo must run before them.
        this.activity=activity;
        this.handler=handler;
        // The metadata, version, package, app name and device id getters below delegate to
        // PlatformUtil, which is initialised here with the activity.
        PlatformUtil.Init(activity);
        this.Notifier= SDKMgs.GetIns();
    }
    //region fjwl activity callbacks
    public void onCreate(Bundle savedInstanceState) {}
    /**
     * Lifecycle hooks are empty by default, and onRestart, onResume, onPause and the X5 variants
     * only log at error level; adapters override the ones their channel uses.
     */
    public void onStart() {}
    public void onRestart(){Logger.e("触发了onRestart");}
    public void onResumeX5(){Logger.e("触发了onResumeX5");}
    public void onResume() {

        Logger.e("触发了onResume");

    }
    public void onPauseX5(){Logger.e("触发了onPauseX5");}
    public void onPause() {Logger.e("触发了onPause");}
    public void onStop() {}
    public void onDestroy() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onRestoreInstanceState( Bundle savedInstanceState){}
    public void onAttachedToWindow() {}
    public void onDetachedFromWindow() {}
    //endregion

    public abstract String GetUrl();
    /**
     * Returns false so the key event is reported as not handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {return false;}
    //region 初始化相关

    public abstract boolean HasExit();
    public abstract void InitSDK();

    @Override
    public void InitSDK(String code){}

    @Override
    public abstract void Login();
    @Override
    public abstract void Logout();

    @Override
    public JSONObject Pay(String info){
       // No payment happens in the base: the info string goes to RoleInfo.SetPayUser and its
       // JSONObject is returned as is.
       return role.SetPayUser(info);

    }
    @Override
    public void Exit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("是否退出游戏?");
        // Empty listener: the dialog closes and the game keeps running.
        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Finishes the activity and then ends the whole process with status 0.
                activity.finish();
                System.exit(0);
            }
        });
        builder.show();
    }
    @Override
    public void ExitGame(){
        // Ends the process straight away, with no prompt and without finishing the activity.
        System.exit(0);
    }

    public void SetURL(String url) {
       WebUtil.SetURL(url);
    }

    @Override
    public void SubmitInfo(String info) {
       role.SetSubUser(info);
    }

    /**
     * Optional channel features; defaults do nothing, and IsBindPhone and IsAuthName below report
     * false until an adapter overrides them.
     */
    public void GamePoint(String value){}
    @Override
    public void Share(String value){}
    public void Login(String value){}

    public void Logout(String value) {
    }

    public void SwitchUser() {
    }

    public void BindPhone(String value) {
    }

    public boolean IsBindPhone() {
        return false;
    }

    public void AuthName(String value) {

    }

    public boolean IsAuthName() {
        return false;
    }

    public void ServiceCenter() {

    }

    public void  UserCenter() {

    }



    //endregion



    @Override
    public String GetMetaData(String key) {
        return PlatformUtil.GetMetaData(key);
    }

    @Override
    public String GetAppVersionName() {
        return PlatformUtil.GetAppVersionName();
    }

    @Override
    public int GetAppVersionCode() {
        return PlatformUtil.GetAppVersionCode();
    }

    @Override
    public String GetAppId() {
        // These channel identity getters default to null, and GetSDKVersionCode to 0; adapters
        // holding such values override them.
        return null;
    }

    @Override
    public String GetAppKey() {
        return null;
    }

    @Override
    public String GetAppSecret() {
        return null;
    }

    @Override
    public String GetChannelId() {
        return null;
    }

    @Override
    public String GetCmbiChannelId() {
        return null;
    }
    @Override
    public String GetChannelVersion(){
        return null;
    }

    @Override
    public int GetSDKVersionCode(){
        return 0;
    }

    @Override
    public String GetSDKVersionName(){
        return null;
    }

    @Override
    public String GetAppPackageName() {
        return PlatformUtil.GetPackageName();
    }

    @Override
    public String GetAppName() {
        return PlatformUtil.GetAppName();
    }


    @Override
    public String GetDeviceId() {
        return PlatformUtil.GetDeviceId();
    }


    @Override
    public String GetIP() {
        return NetworkUtils.GetIP(activity);
    }

    @Override
    public String GetNetworkType() {
        return NetworkUtils.GetNetworkType(activity);
    }

    @Override
    public void CleanCache() {
        WebUtil.CleanCache();
    }

    @Override
    public String GetFilePath(String filename){
        return FileUtil.GetFilePath(filename);
    }

    @Override
    public boolean HasFile(String filename) {
        return FileUtil.HasFile(filename);
    }




    public void attachBaseContext(Context base)
    {
    }



     public void onConfigurationChanged(Configuration newConfig)
     {

     }
     public void AppAttachBaseContext(Application app, Context base)
     {

     }

     public void AppOnTerminate(Application app)
     {

     }

     public void AppOnConfigurationChanged(Application app,Configuration newConfig)
     {

     }



    @Override
    public void Log(String msg) {
        Logger.e(msg);
    }

    /**
     * Does nothing here; messages queued in SDKMgs are held until SDKMgs.LoadOver is called.
     */
    @Override
    public void LoadOver() { }


    public void onNewIntent(Intent intent)
    {

    }

    public void onBackPressed() {

    }

     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
     {

     }

     public void onActivityResult(int requestCode, int resultCode, Intent data)
     {

     }

}
