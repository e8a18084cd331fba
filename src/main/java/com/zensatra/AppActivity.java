/*
 * Hosts the game's GL view and gives the game static entry points for device info, ad tracking,
 * local notifications, intro video, sound and a downloaded-APK update. Every static method reaches
 * the activity through s_instance, so none of them may run before onCreate has set it. The update
 * path runs doForceUpdate, which starts UpdateService and registers MyReceiver, then onReceive,
 * checkVersion, install and releaseReceiver; checkHasApk instead looks for an earlier download.
 * The game follows both the update and the intro video by polling: getProgress reads percentage
 * and isLogoEnd reads isVideoEnd.
 */
package com.zensatra;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.zensatra.obb.ObbUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.aihelp.init.AIHelpSupport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Set in onCreate and never cleared, so each static entry point uses whichever activity was
     * created last.
     */
    private static AppActivity s_instance;

    public DisplayMetrics dm;
    MyReceiver receiver;
    private FrameLayout videoLayout;
    private VideoView videoView;
    public boolean isVideoEnd = false;
    public String VRString = "";
    public boolean VRStatus = true;
    public int videoPos = 0;

    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * percentage holds download progress from 0 to 100 or one of these codes: negative values are
     * failures, and ON_INSTALL_APK means the installer has been launched.
     */
    static final int EXTERNAL_STORAGE_ACCESS_FAIL = -102;
    static final int BAD_APK = -103;
    static final int DOWNLOAD_FINISH = 100;
    static final int ON_INSTALL_APK = 102;
    private int percentage = 0;
    /**
     * Guards registerReceiver so repeated forceUpdate calls register MyReceiver only once;
     * releaseReceiver sets it back to true.
     */
    private boolean needReceiver = true;
    private File updateApk;
    private String updateCodeVer = "";
    private String updateFileName;
    private String ErrorReason = "";
    /**
     * Taken from the Wi-Fi connection in onCreate and kept as a string, so getLocalIpAddress does
     * no system call.
     */
    static String hostIPAdress = "0.0.0.0";
    private static HttpDnsService httpdns;
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Tweak stencil, depth & alpha bits
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    public static AppActivity getInstance() {
        return s_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Runs before s_instance is set; getHostIpAddress uses only this activity's own context,
        // so the order is fine here.
        hostIPAdress = getHostIpAddress();
    	// Has to be set before getJZarg runs below, because getJZarg reads the APK path through
    	// s_instance.
    	s_instance = this;

        try{
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // An account name carried in the APK's META-INF entries takes priority; the manifest
            // meta-data key ADT_appid is used only when no such entry exists.
            String tdAccount = getJZarg("jztd_");
            if (tdAccount.length() == 0)
            {
                tdAccount = appInfo.metaData.getString("ADT_appid");
            }
            String channelId = appInfo.metaData.getString("ASC_ChannelID");
            // If either value is missing, both fall back to the literal key names, so init always
            // gets two non-null strings.
            if (tdAccount == null || channelId == null) {
                channelId = "ASC_ChannelID";
                tdAccount = "ADT_appid";
            }

            TalkingDataAppCpa.init(s_instance.getApplicationContext(), tdAccount, channelId);

        } catch(Exception e) {
            Log.d("cocos2d", "ADT init fail");
            TalkingDataAppCpa.init(s_instance.getApplicationContext(), "ADT_appid", "ASC_ChannelID");
        }

        dm = new DisplayMetrics();
        s_instance.getWindowManager().getDefaultDisplay().getMetrics(s_instance.dm);
                
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
          WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NotificationManager notificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Clears posted notifications when the game starts; onResume does the same each time it
        // comes back to the foreground.
        notificationMgr.cancelAll();

        httpdns = HttpDns.getService(this, "YOUR_HTTPDNS_ACCOUNT_ID");

        PermissionHelper.init(s_instance);

        JZSDKUtil.initSDK();
        FacebookUtil.init(this);
        AIHelpSupport.init(this, "YOUR_AIHELP_APP_KEY", "YOUR_AIHELP_DOMAIN", "YOUR_AIHELP_APP_ID");
        BuglyUtil.init(this);
    }

    /**
     * Returns true when play can go on: either there is no main OBB or it is already unpacked.
     * Returns false once it has started unzipObb, so the caller has to check again later.
     */
    public boolean dealObbTask()
    {
        if (ObbUtil.isMainObbExist(this))
        {
            if (ObbUtil.isUnziped(this))
            {
                Log.i("tag_obb", "dealObbTask unziped");
                return true;
            }
            else
            {
                Log.i("tag_obb", "dealObbTask unzip");
                ObbUtil.unzipObb();
            }
        }
        else
        {
            Log.i("tag_obb", "dealObbTask no obb file");
            return true;
        }
        return false;
    }

    private boolean isWifiConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return true;
            }
            else
                return false;
        }
        return false;
    }

    public String getHostIpAddress(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        return (ipAddress & 0xff) + "." + (ipAddress >>8 & 0xff) + "." + (ipAddress >>16 & 0xff) + "."
                + (ipAddress >>24 & 0xff);
    }

    public static String getLocalIpAddress()
    {
        return hostIPAdress;
    }

    /**
     * Returns null when external storage is not mounted; doForceUpdate treats that case as
     * EXTERNAL_STORAGE_ACCESS_FAIL.
     */
    public static String getSDCardPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    public static boolean forceUpdate(String updateURL, String codeVer, String fileName)
    {
        try
        {
            Log.d("cocos2d","====================================================>>forceUpdate ");
            // Resets progress before starting, so a failure code from an earlier attempt does not
            // show through getProgress.
            s_instance.percentage = 0;
            s_instance.doForceUpdate(updateURL, codeVer, fileName);
            return true;
        }
        catch (Exception e)
        {
            Log.d("cocos2d","====================================================>>forceUpdate Exception-----------location260");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gives UpdateService the URL and file name, and keeps the file name and expected version so
     * MyReceiver can find and check the file once progress reaches DOWNLOAD_FINISH.
     */
    private void doForceUpdate(String updateURL, String codeVer, String fileName) {
    	if (getSDCardPath() == null) {
            // SDCard error.
            percentage = EXTERNAL_STORAGE_ACCESS_FAIL;
            return;
		}
        Log.d("cocos2d","====================================================>>do forceUpdate");
    	Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("jzyx.url", updateURL);
        intent.putExtra("jzyx.file", fileName);
        updateFileName = fileName;
        updateCodeVer = codeVer;
        startService(intent);

        if (needReceiver) {
            if (receiver == null) {
                receiver = new MyReceiver();
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.jzyx.download");
            registerReceiver(receiver, filter);
            needReceiver = false;
        }
    }

    /**
     * Needs updateApk, which only a successful checkVersion sets. If it is still null,
     * Uri.fromFile throws, and the catch reports BAD_APK.
     */
    public static boolean install()
    {
        try
        {
            Log.d("cocos2d","====================================================>>install apk -----------" + s_instance.updateApk);
            s_instance.installAPK(Uri.fromFile(s_instance.updateApk));
            // The receiver is released only after the installer intent has been started, so a
            // failure leaves it registered.
            s_instance.releaseReceiver();
            return true;
        }
        catch (Exception e)
        {
            s_instance.percentage = AppActivity.BAD_APK;
            Log.d("cocos2d","====================================================>>install apk Exception-----------location250");
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Accepts the archive only if its versionName equals updateCodeVer and its signatures match
     * the installed app; the accepted file becomes updateApk. On a mismatch the file is deleted
     * and BAD_APK is reported.
     */
    private boolean checkVersion(File apk) {
	 	try{
            PackageManager pm = s_instance.getPackageManager();
            // An archive that cannot be parsed gives null here, so the versionName read throws and
            // the catch returns false without deleting the file or changing percentage.
            PackageInfo info = pm.getPackageArchiveInfo(apk.toString(),PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            String version=info.versionName;       //得到版本信息
            if (version.equals(updateCodeVer) && isSignedLikeInstalled(info))
            {
                s_instance.updateApk = apk;
                Log.d("cocos2d","====================================================>>checkVersion ok-----------");
                return true;
            }
            else
            {
                apk.delete();
                percentage = BAD_APK;
                Log.d("cocos2d","====================================================>>checkVersion refuse-----------updateCodeVer :" + updateCodeVer + "    apkVersion :" + version);
                return false;
            }

        }catch(Exception e){
            Log.d("cocos2d","====================================================>>checkVersion failed-----------location260");
            return false;
        }
    }

    /**
     * Needs both the same package name and signature arrays equal element by element and in order;
     * no signatures on either side means a refusal.
     */
    private boolean isSignedLikeInstalled(PackageInfo archive) {
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks in the app's external Downloads directory for an APK left by an earlier download. The
     * first file that passes checkVersion becomes updateApk, so install() can be called without
     * downloading again; every file that fails is deleted.
     */
    public static boolean checkHasApk(String codeVer) {
        try{
            // Has to be stored before the scan, because checkVersion compares each archive against
            // this field.
            s_instance.updateCodeVer = codeVer;
            // getExternalFilesDir can return null when storage is unavailable, so that case
            // reports no APK.
            if (s_instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
                File dir = new File(s_instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString());

                if (dir.isDirectory())
                {
                    File files[] = dir.listFiles();
                    if (files == null || files.length == 0)
                        return false;

                    for(int i =0;i<files.length;i++){
                        if (s_instance.checkVersion(files[i]))
                        {
                            return true;
                        }
                        else
                            files[i].delete();
                    }
                }
            }
            return false;
        }catch(Exception e){
            Log.d("cocos2d","====================================================>>checkHasApk Exception-----------location230");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands the file to the system package installer in a new task, then marks progress as
     * ON_INSTALL_APK so the poller knows the installer screen is up.
     */
    public void installAPK(Uri apk) 
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        percentage = AppActivity.ON_INSTALL_APK;
    }
    
    /**
     * Each call creates its own player, prepared asynchronously, started in onPrepared and
     * released when playback completes. A data source that cannot be set releases the player
     * and nothing plays.
     */
    public static void playVoice(final String filename) {
    	// The player is built and prepared on the UI thread, so this method returns at once and
    	// the sound starts later, from onPrepared.
    	s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MediaPlayer mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(s_instance, Uri.parse(filename));
			} catch (Exception e) {
				mediaPlayer.release();
				return;
            }
            // 通过异步的方式装载媒体资源
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// 装载完毕回调
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

            mediaPlayer.prepareAsync();
			}
		});  	
    }

    public static String getTDDeviceID()
    {
        // Takes the activity as context, so it needs onCreate to have run.
        return TalkingDataAppCpa.getDeviceId(s_instance);
    }

    // Returns the rest of the name of the first APK entry starting with "META-INF/" + prefix, or "".
    private static String getJZarg(String prefix)
    {
        String apkPath = s_instance.getApplicationInfo().sourceDir;
        String content = "";
        String prefixName = "META-INF/" + prefix;
        ZipFile zFile = null;
        // Walks every entry in the installed APK file. For example, an entry "META-INF/jzad_abc"
        // with prefix "jzad_" returns "abc".
        try {
            zFile = new ZipFile(apkPath);
            Enumeration<?> entries = zFile.entries();  //get file come from apk
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                content = entry.getName();
                if (content.startsWith(prefixName))
                {
                    content = content.replace(prefixName,"");
                    return content;
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Closes the zip in finally, so it is released both on an early return and after an
            // error.
            try
            {
                if (zFile != null)
                {
                    zFile.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Looks in three places in order: a "jzad_" entry in the APK, then the manifest meta-data
     * AD_ID, then the default "a0". Any error in the meta-data lookup keeps "a0".
     */
    public static String getADID() {
        String ad_id = getJZarg("jzad_");
        if (ad_id.length() == 0)
        {
            ad_id = "a0";
            try {
                PackageManager pm = s_instance.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(s_instance.getPackageName(),
                        PackageManager.GET_META_DATA);
                String id = appInfo.metaData.getString("AD_ID");
                if (id != null) {
                    ad_id = id;
                }
            } catch (Exception e) {
            }
            return ad_id;
        }
        else
            return ad_id;
    }

    public static String getHttpDnsIp(String url)
    {
        // httpdns is set only in onCreate, so this call needs the activity to have been created.
        return httpdns.getIpByHost(url);
    }

    public static void initAdTracking(String account, String channel)
    {
        TalkingDataAppCpa.init(s_instance.getApplicationContext(), account, channel);
    }

    /**
     * Uses the notification ID as the PendingIntent request code. FLAG_CANCEL_CURRENT replaces any
     * alarm pending under the same ID, so rescheduling an ID keeps a single alarm.
     */
    public static void localNotificate(int notificationID, int secondsFromNow, String content)
    {
        AlarmManager alarmManager = (AlarmManager) s_instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(s_instance, ActionBroadCast.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("msg", content);
        intent.putExtra("tid", notificationID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(s_instance, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //闹钟在手机睡眠状态下也会执行的闹钟种类RTC_WAKEUP
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+secondsFromNow*1000L, pendingIntent);
    }

    public static void cancelLocalNotificate(int notificationID)
    {
        AlarmManager alarmManager = (AlarmManager) s_instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(s_instance, ActionBroadCast.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intent matching ignores extras, so an intent with the same target class and request code
        // finds the alarm set by localNotificate. FLAG_NO_CREATE gives null when no such alarm
        // exists, and then there is nothing to cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(s_instance, notificationID, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static boolean isNotificationEnabled() {
        return NotificationUtil.isNotificationEnabled(s_instance);
    }
    public static void locateNotificationSetting() {
        NotificationUtil.locateNotificationSetting(s_instance);
    }

    // 获取到回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result on to PermissionHelper, which init in onCreate set up with this
        // activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows 0 to 100 while downloading, DOWNLOAD_FINISH at completion, ON_INSTALL_APK after the
     * installer is launched, or a negative failure code.
     */
    public static int getProgress()
    {
        return s_instance.percentage;
    }

    public static boolean isLogoEnd() {
        return s_instance.isVideoEnd;
    }

    /**
     * Expects playVideo to have created videoLayout and videoView; isVideoEnd turns true only once
     * the view has been removed on the UI thread.
     */
    public static void finishVideo()
    {
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_instance.videoLayout.removeView(s_instance.videoView);
                s_instance.isVideoEnd = true;
                s_instance.videoView = null;
            }
        });
    }


    public static void playVideo(final String videoname)
    {
        // Both fields are reset on the calling thread before the UI work is posted, so a poll of
        // isLogoEnd that comes straight after this call already sees false.
        s_instance.videoPos = 0;
        s_instance.isVideoEnd = false;
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The centred container is added to the content view only once; later videos reuse
                // it and only a new VideoView is added.
                if (s_instance.videoLayout == null) {
                    FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    videoParams.gravity = Gravity.CENTER;
                    s_instance.videoLayout = new FrameLayout(s_instance);
                    s_instance.addContentView(s_instance.videoLayout, videoParams);
                }
                // Reads the current screen metrics again before the view is built, in case the
                // display has changed since onCreate.
                s_instance.getWindowManager().getDefaultDisplay().getMetrics(s_instance.dm);
                s_instance.videoView = new VideoView(s_instance);
                s_instance.videoView.setData(videoname);
                s_instance.videoLayout.addView(s_instance.videoView);
                s_instance.videoView.setZOrderOnTop(true);
            }
        });
    }

    public static void openURL(String url, boolean useLocalBrowser)
    {
        Uri uri=Uri.parse(url);
        Intent  intent=new Intent(Intent.ACTION_VIEW, uri);
        s_instance.startActivity(intent);
    }

    /**
     * An inner class, so it writes percentage and calls checkVersion and install on the activity
     * that registered it.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.jzyx.download")) {
                Bundle bundle = intent.getExtras();
                // Each broadcast overwrites percentage, so getProgress always reports the most
                // recent value UpdateService sent.
                percentage = bundle.getInt("progress");
                if (percentage == DOWNLOAD_FINISH) {
                    // Rebuilds the path from the same Downloads directory and the file name that
                    // doForceUpdate stored.
                    File apkPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(), updateFileName);
                    if (checkVersion(apkPath))
                    {
                        install();
                    }
                }
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /** Unregisters the progress receiver if doForceUpdate registered it, and lets the next one register again. */
    private void releaseReceiver()
    {
        if (!needReceiver && receiver != null)
        {
            needReceiver = true;
            unregisterReceiver(receiver);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away, so a receiver still registered from an
        // unfinished update is not left behind.
        releaseReceiver();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        PermissionHelper.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Removes any local notifications already on screen each time the game returns to the
        // foreground.
        notificationMgr.cancelAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key without calling super, so the activity itself never handles
        // key presses here.
        return false;
    }
}
