/*
 * Holds the activity and the list of required permissions in static fields, so init must run
 * before any other method. The flow starts with a request whose code is 300. Its result goes to
 * permissionRetPro. If every required permission is granted, that method calls
 * java_js.callDoUpdate on the GL thread. If not, it shows a dialog that cannot be dismissed and
 * lists what is missing. Choosing to grant opens the app settings screen with code 1000. Returning
 * from that screen runs the check again, so the cycle repeats until everything is granted or the
 * user exits.
 */
package com.zensatra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PermissionHelper {

    private static final String Tag = "PermissionHelper";

    /**
     * Set by init. It is cast to AppActivity in permissionRetPro, so it must be an AppActivity.
     */
    private static Activity mActivity;

    private static final int RequestCode_NeedPermission = 300;
    private static final int RequestCode_OpenApplicationSettings = 1000;

    /**
     * init appends to this list. Calling init more than once adds each entry again, and each
     * missing permission then appears that many times in the explanation.
     */
    private static List<PermissionInfo> mNeedPermissions = new ArrayList<PermissionInfo>();

    public static void init(Activity activity) {
        mActivity = activity;

        mNeedPermissions.add(new PermissionInfo("", Manifest.permission.READ_PHONE_STATE, "游戏需要读取设备识别码权限"));
        mNeedPermissions.add(new PermissionInfo("", Manifest.permission.WRITE_EXTERNAL_STORAGE, "游戏需要存储权限"));
    }

    /**
     * Checks through mActivity, so init must have run before this is called.
     */
    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(String permissions, int requestCode) {
        Log.i(Tag, "myRequestPermissions param:"+permissions+" "+ requestCode);

        // "a;b" becomes {"a","b"}. The caller's request code passes through unchanged, so only
        // code 300 leads back into permissionRetPro.
        String[] spiltPermissions = permissions.split(";");
        ActivityCompat.requestPermissions(mActivity, spiltPermissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.i(Tag, "onRequestPermissionsResult, param:"+requestCode);

        // Results for any other request code are only logged.
        if(requestCode == RequestCode_NeedPermission) {
            permissionRetPro();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(Tag, "onActivityResult:" + requestCode + "," + resultCode);
        // resultCode is not checked. Any return from the settings screen triggers a fresh
        // permission check.
        if(requestCode == RequestCode_OpenApplicationSettings) {

            Log.i(Tag, "onActivityResult____");
            permissionRetPro();
        }

        // 这个界面 不用理会 结果
    }

    private PermissionHelper() {
    }

    private static void permissionRetPro()
    {
        // Checks the list again instead of trusting the request result, so permissions granted or
        // revoked in settings are picked up.
        if(isAllNeedPermissionGranted()) // 已经有全部权限
        {
            // 权限同意了，之后的事情交给JS来做
            ((AppActivity)mActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(Tag, "java call js");
                    Cocos2dxJavascriptJavaBridge.evalString(
                            "require(\"java_js.js\");" +
                                    "java_js.callDoUpdate();"
                    );
                }
            });
        }
        else{
            // 权限不同意，游戏退出或者其他处理
            String explain = getNotPermissionExplain();
            // setCancelable(false) means back or outside taps cannot close the dialog, so the user
            // must choose one of the two buttons.
            AlertDialog dlg = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle("需授予以下权限才可正常使用")
                    .setMessage(explain)
                    .setCancelable(false)
                    .setPositiveButton("授予权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 打开系统应用界面
                            openApplicationSettings(RequestCode_OpenApplicationSettings);
                        }
                    })
                    .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 退出游戏
                            System.exit(0);
                        }
                    })
                    .create();
            dlg.show();
        }
    }

    // 所有权限同意，true
    private static boolean isAllNeedPermissionGranted() {
        // An empty list makes this return true, so permissionRetPro goes straight to the
        // JavaScript call.
        for(PermissionInfo permissonInfo : mNeedPermissions)
        {
            if(!isGranted(permissonInfo.permission)) {
                return false;
            }
        }
        return true;
    }

    private static String getNotPermissionExplain() {
        // Adds one line per missing permission, each ending in a newline. For example, if only
        // storage is missing, the result is "游戏需要存储权限\n".
        String explain = "";
        for(PermissionInfo permissonInfo : mNeedPermissions)
        {
            if(!isGranted(permissonInfo.permission)) {
                explain += permissonInfo.explain + "\n";
            }
        }

        return explain;
    }

    // 打开权限设置界面
    private static boolean openApplicationSettings(int requestCode) {
        // Opens the system details page for this package and waits for a result with the given
        // code. Any failure to start it is logged and returns false.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            Log.i(Tag, ""+e);
        }
        return false;
    }

    /**
     * Pairs a permission string with the explanation line shown in the dialog when that permission
     * is missing.
     */
    private static class PermissionInfo {
        public PermissionInfo(String Name, String Permission, String Explain) {
            name = Name;
            permission = Permission;
            explain = Explain;
        }
        public PermissionInfo(String Name, String Permission, String Explain, int RequestCode) {
            name = Name;
            permission = Permission;
            explain = Explain;
            requestCode = RequestCode;
        }
        public String name;
        public String permission;
        public String explain;
        public int requestCode;
    }
}
