/*
 * Wraps the Sobot customer-service SDK. initSobotApp sets the API host and starts the SDK with
 * this class's app key. openZCChat then opens a chat with the same key, hides the video, file and
 * camera menu items, turns voice off, and passes the channel UID and device ID as custom fields.
 */
package com.zensatra;

import android.content.Context;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

/**
 * File: SobotUtil
 * Description: 智齿客服帮助类
 */
public class SobotUtil {

    //智齿客服appKey
    private static final String appKey ="YOUR_SOBOT_APP_KEY";

    /**
     * 初始化appID
     * @param context
     */
    public static void initSobotApp(Context context) {
        SobotBaseUrl.setApi_Host("https://www.soboten.com");
        ZCSobotApi.initSobotSDK(context, appKey, "");

    }
    /**
     * 打开智齿的客服聊天界面
     * @param channelUid 手机渠道Uid
     * @param deviceId   设备ID
     */
    static public void  openZCChat(String channelUid,String deviceId)
    {
        Information info = new Information();
        info.setApp_key(appKey);
        info.setHideMenuVedio(true);//是否隐藏菜单按钮中的视频按钮
        info.setHideMenuFile(true);//是否隐藏菜单按钮中的文件按钮
        info.setHideMenuCamera(true);//是否隐藏菜单按钮中的拍照按钮
        info.setUseVoice(false);//是否显示录音按钮
        //透传自定义字段  没有的话可以不添加
        Map<String, String> customInfo = new HashMap<>();
        customInfo.put("渠道UID",channelUid);
        customInfo.put("设备ID",deviceId);
        info.setParams(customInfo);
        // Opens the chat with AppActivity's context, not the context given to initSobotApp.
        ZCSobotApi.openZCChat(AppActivity.getContext(), info);
    }

}
