/*
 * Static helpers that read share and authorization options from fastjson maps passed in from JS
 * and turn them into SDK values. They report failures in the {finished, errCode, errString} shape
 * that the response activities also use. Most readers take a param map and a key, and fall back to
 * a default when the map is null, the key is missing or its value is null, with getValue as the
 * shared path. initClient installs the SDK key in DouYinOpenApiFactory. The broadcast receiver
 * lives in one static field shared by registerReceiver and unRegisterReceiver.
 */
package com.quanotra.uniplugin.dyusersdk.activity;

import android.app.Activity;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.quanotra.uniplugin.dyusersdk.DyHelper;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppHelper {
    /**
     * Holds the single currently registered receiver, or null when none is registered.
     */
    private static DyShareReceiver receiver;

    /**
     * Matches by case-sensitive suffix, so "a.PNG" is not treated as an image, and a null fileName
     * throws.
     */
    public static boolean isImage(String fileName) {
        String[] images = new String[]{".png", ".jpg", ".jpeg", ".bmp", ".gif"};
        for (int i = 0; i < images.length; i++) {
            if (fileName.endsWith(images[i])) {
                return true;
            }
        }
        return false;
    }

    public static int getIntValue(JSONObject param, String key, int def) {
        // Returns def when the map is null, the key is absent or its value is null; a value such
        // as "12" gives 12, and any exception from the conversion also yields def instead of
        // propagating.
        try {
            return param != null && param.containsKey(key) &&
                    param.getString(key) != null ? param.getIntValue(key) : def;
        } catch (Exception ex) {
            return def;
        }
    }

    public static ArrayList<String> array2List(String[] arr) {
        return new ArrayList<>(Arrays.asList(arr));
    }

    public static DyHelper.LandPage getLandPage(JSONObject param, String key) {
        try {
            // valueOf needs the exact, case-sensitive constant name, so any lookup failure falls
            // to the catch and yields edit.
            return DyHelper.LandPage.valueOf(getValue(param, key, "clip"));
        } catch (Exception ex) {
            return DyHelper.LandPage.edit;
        }
    }

    public static DyHelper.MediaType getMediaType(JSONObject param, String key) {
        // Any value other than "image" in any case, such as "video", selects the video type; a
        // missing key counts as image.
        return getValue(param, key, "image").equalsIgnoreCase("image") ? DyHelper.MediaType.DouyinOpenSDKShareMediaTypeImage : DyHelper.MediaType.DouyinOpenSDKShareMediaTypeVideo;
    }

    public static DyHelper.ShareType getShareType(JSONObject param, String key) {
        try {
            return DyHelper.ShareType.valueOf(getValue(param, key, "Image"));
        } catch (Exception ex) {
            return DyHelper.ShareType.image;
        }
    }

    public static ArrayList<String> getList(JSONObject param, String key) {
        ArrayList<String> res = new ArrayList<>();
        if (param != null && param.containsKey(key)) {
            // Splits on bare commas without trimming, so "a, b" yields "a" and " b".
            res.addAll(Arrays.asList(param.getString(key).split(",")));
        }
        return res;
    }

    public static MicroAppInfo getMcApp(JSONObject param, String key) {
        // Returns null when the key is absent; nested keys that are missing leave the matching
        // field null.
        if (param != null && param.containsKey(key)) {
            JSONObject appInfo = param.getJSONObject(key);
            MicroAppInfo app = new MicroAppInfo();
            app.setAppTitle(appInfo.getString("microAppName"));
            app.setDescription(appInfo.getString("description"));
            app.setAppId(appInfo.getString("microAppId"));
            app.setAppUrl(appInfo.getString("microAppUrl"));
            return app;
        }
        return null;
    }

    public static JSONObject makeError(int code, String msg) {
        JSONObject error = new JSONObject();
        error.put("finished", false);
        error.put("errCode", code);
        error.put("errString", msg);
        return error;
    }

    public static ArrayList<String> getHashTags(JSONObject param, String key) {
        String hashTags = getValue(param, key, "");
        // An absent, null or empty value gives an empty list, while "x,y" gives two tags.
        if (hashTags.length() == 0) {
            return new ArrayList<>();
        }
        return array2List(hashTags.split(","));
    }

    public static String getValue(JSONObject param, String key, String def) {
        String val = def;
        if (param != null && param.containsKey(key)) {
            String found = param.getString(key);
            val = found == null ? def : found;
        }
        return val;
    }

    public static boolean initClient(JSONObject param, UniJSCallback callback) {
        // The key is removed from param once read, so the caller's map keeps only the other
        // options; without appid the callback gets error 500 and false is returned.
        if (param != null && param.containsKey("appid")) {
            String clientKey = param.getString("appid");
            param.remove("appid");
            DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
            return true;
        }
        if (callback != null) {
            callback.invoke(makeError(500, "appid不能为空"));
        }
        return false;
    }

    public static String join(List<String> arr) {
        StringBuffer buff = new StringBuffer();
        for (String str : arr) {
            // Commas go only between items, so ["a","b"] becomes "a,b" and an empty list becomes
            // "".
            if (buff.length() > 0) {
                buff.append(",");
            }
            buff.append(str);
        }
        return buff.toString();
    }


    public static void delFile(JSONObject param) {
        // param must be non-null; the key is removed before deletion, and a failed delete or any
        // exception is silently ignored.
        if (param.containsKey("final_save_at")) {
            try {
                String fileName = param.getString("final_save_at");
                param.remove("final_save_at");
                File f = new File(fileName);
                f.delete();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 注册广播
     */
    public static void registerReceiver(Activity activity) {
        if (activity != null) {
            // Unregistering first keeps at most one registration alive when this is called
            // repeatedly.
            unRegisterReceiver(activity);
            receiver = new DyShareReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.aweme.opensdk.action.stay.in.dy");
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * 取消广播
     */
    public static void unRegisterReceiver(Activity activity) {
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
            // Clearing the field makes a second call a no-op.
            receiver = null;
        }
    }

}
