/*
 * Bridges uni-app JavaScript calls to Douyin login, sharing, record-page and media-picking
 * features, plus helpers for downloads, thumbnails, permissions and app settings. Each
 * asynchronous entry point first stores its JS callback and the option object in two static maps
 * under a fixed key, and sets current_run_type where a picker result will follow. When the
 * EasyPhotos picker returns, through its callback or onActivityResult, onPhotoGot and
 * onPhotoGotCancel read current_run_type to choose the stored key, then share or answer through
 * that callback. So the maps and run type must be written before a picker or share is started.
 */
package com.quanotra.uniplugin.dyusersdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.quanotra.uniplugin.dyusersdk.activity.AppHelper;
import com.quanotra.uniplugin.dyusersdk.util.HttpHelper;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VniDouyinModule extends UniModule {
  /**
   * Keys into callbacks and sources; each key holds at most one pending callback and option, so a
   * newer call of the same kind replaces the older one.
   */
  public static final String KEY_LOGIN = "ssoLogin";
  public static final String KEY_SHARE = "keyshare";
  public static final String KEY_SHARE_USER = "keyshareuser";
  public static final String KEY_PICK_MEDIA = "KEY_PICK_MEDIA";
  public static final String KEY_START_CREATE = "keystartcreate";

  /**
   * Selects which stored callback and option a picker result is routed to in onPhotoGot and
   * onPhotoGotCancel.
   */
  public enum RunType {
    Share,
    Share2User,
    PickMedia
  }

  /**
   * Static and shared by all module instances; whichever method ran last decides where the next
   * picker result goes.
   */
  public static RunType current_run_type = RunType.Share;

  /**
   * Static, so the entries outlive one module instance and stay readable through getCall and
   * getSource by code outside this class.
   */
  private static Map<String, UniJSCallback> callbacks = new HashMap<>();
  private static Map<String, JSONObject> sources = new HashMap<>();

  /**
   * Returns the callback stored under k, or null when nothing was stored for that key.
   */
  public static UniJSCallback getCall(String k) {
    if (callbacks.containsKey(k)) {
      return callbacks.get(k);
    } else {
      return null;
    }
  }

  public static JSONObject getSource(String k) {
    return sources.get(k);
  }

  /**
   * 提供json 参考以下内容
   * {
   * "client_key": "<client_key>",
   * "client_secret": "<client_secret>",
   * "scope": "user_info,trial.whitelist",
   * "state":"",
   * "customParam1":true,
   * "customParam2":false
   * }
   * 其中client_key/client_secret必填,scope选填，如不填默认为user_info
   * key,value形式额外参数选填,为抖音需要的额外参数,key为授权项，value指示是否授权，值两种true,false
   *
   * @param option 登录参数
   */
  @UniJSMethod(uiThread = true)
  public void ssoLogin(JSONObject option, UniJSCallback callback) {
    // initClient gets the callback as well, so when it returns false the method simply returns
    // without invoking anything here.
    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (!DyHelper.hasInstall(getActivity())) {
      callback.invoke(appNotInstall());
      return;
    }
    String state = AppHelper.getValue(option, "state", "");
    String scope = AppHelper.getValue(option, "scope", "user_info");
    // Every option key except "appid" lands in exactly one list: values "true" or "checked" (any
    // case) go to need, all others to other. For
    // {"client_key":"a","scope":"user_info","customParam1":true,"customParam2":false}, need is
    // [customParam1] and other holds client_key, scope and customParam2, in the map's key order.
    Set<String> keys = option.keySet();
    List<String> need = new ArrayList<>();
    List<String> other = new ArrayList<>();
    for (String key : keys) {
      if ("appid".equalsIgnoreCase(key)) {
        continue;
      }
      // getString turns a boolean true into "true", so JSON booleans and string flags are matched
      // the same way.
      String value = option.getString(key);
      if ("true".equalsIgnoreCase(value) || "checked".equalsIgnoreCase(value)) {
        need.add(key);
        continue;
      }
      other.add(key);
    }

    // Stored before login starts so the login result can later be matched to this callback and its
    // option under KEY_LOGIN.
    callbacks.put(KEY_LOGIN, callback);
    sources.put(KEY_LOGIN, option);
    DyHelper.login(getActivity(), scope, state, other, need);
  }

  @UniJSMethod(uiThread = true)
  public void downloadMedia(JSONObject option, UniJSCallback callback) {
    JSONArray urls = option.getJSONArray("urls");
    if (urls == null || urls.size() == 0) {
      if (callback != null) {
        callback.invoke(AppHelper.makeError(500, "视频地址不能为空"));
      }
      return;
    }
    // Results are collected per key k; the callback fires once, when the two maps together hold as
    // many entries as there are URLs. With three URLs, two successes and one failure, the third
    // event makes 2 + 1 == 3 and the answer is sent.
    final Map<String, String> success = new HashMap<>();
    final Map<String, String> fail = new HashMap<>();
    HttpHelper.download(getActivity(), urls, new HttpHelper.DownEvent() {
      @Override
      public void onDone(String k, String p) {
        success.put(k, p);
        // Both handlers run the same completion check, so whichever event arrives last sends the
        // combined result with the original option as "source".
        if (success.size() + fail.size() == urls.size()) {
          JSONObject re = new JSONObject();
          re.put("source", option);
          re.put("finished", true);
          re.put("success_files", success);
          re.put("fail_files", fail);
          callback.invoke(re);
        }
      }

      @Override
      public void onError(String k, String p) {
        fail.put(k, p);
        if (success.size() + fail.size() == urls.size()) {
          JSONObject re = new JSONObject();
          re.put("source", option);
          re.put("finished", true);
          re.put("success_files", success);
          re.put("fail_files", fail);
          callback.invoke(re);
        }
      }
    });
  }

  /**
   * 抖音是否安装
   */
  @UniJSMethod(uiThread = true)
  public void hasDouyin(JSONObject option, UniJSCallback callback) {
    // Installation is reported only after initClient accepts the option, so an invalid client
    // setup never yields an "installed" answer.
    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (callback != null) {
      JSONObject re = new JSONObject();
      re.put("finished", true);
      re.put("installed", DyHelper.hasInstall(getActivity()));
      callback.invoke(re);
    }
  }

  /**
   * 获取 sdk 版本号
   */
  @UniJSMethod(uiThread = true)
  public void sdkVersion(JSONObject option, UniJSCallback callback) {
    if (callback != null) {
      JSONObject obj = new JSONObject();
      obj.put("finished", true);
      obj.put("version", "0.1.8.0");
      callback.invoke(obj);
    }
  }

  /**
   * 开启选取媒体文件
   */
  @UniJSMethod(uiThread = true)
  public void pickMedia(JSONObject option, UniJSCallback callback) {
    // Only the video and image media types open a picker; any other type opens nothing and the
    // stored callback is not invoked.
    DyHelper.MediaType mt = AppHelper.getMediaType(option, "type");
    int max = AppHelper.getIntValue(option, "max", 5);
    int min = AppHelper.getIntValue(option, "min", 1);
    // Run type and callback are set before the album opens so onPhotoGot returns the selected
    // paths instead of sharing them.
    current_run_type = RunType.PickMedia;
    callbacks.put(KEY_PICK_MEDIA, callback);
    // Video mode restricts the album to videos; image mode turns videos off. In both,
    // setCount(max) caps the selection, default 5.
    if (mt == DyHelper.MediaType.DouyinOpenSDKShareMediaTypeVideo) {
      EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
          .onlyVideo()
          .setFileProviderAuthority(getAuthority())
          .setCount(max)
          .start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
              onPhotoGot(photos, isOriginal);
            }

            @Override
            public void onCancel() {
              onPhotoGotCancel(400, "用户取消");
            }
          });
    }

    if (mt == DyHelper.MediaType.DouyinOpenSDKShareMediaTypeImage) {
      EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
          .setVideo(false)
          .setFileProviderAuthority(getAuthority())
          .setCount(max)
          .start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
              onPhotoGot(photos, isOriginal);
            }

            @Override
            public void onCancel() {
              onPhotoGotCancel(400, "用户取消");
            }
          });
    }
  }

  /**
   * 提供json 参考以下内容
   * {
   * "type":"image/video",
   * "maxshare":"最多选取多少个,默认12,发布页分享视频时为1",
   * "startpage":"clip/publish ps:直接进入的页面,目前支持clip编辑页和publish发布页",//默认为clip
   * "mpInfo":{//这里放微头条的数据
   * "microAppId": "3333",
   * "microAppName": "小程序名",
   * "microAppUrl": "122222"
   * },
   * "hashtag":"这里放数组 内容为字符串 编辑页需要用到",
   * "state":""
   * }
   *
   * @param option 分享参数
   */
  @UniJSMethod(uiThread = true)
  public void shareMedia(JSONObject option, UniJSCallback callback) {
    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (!DyHelper.hasInstall(getActivity())) {
      callback.invoke(appNotInstall());
      return;
    }

    DyHelper.MediaType mt = AppHelper.getMediaType(option, "type");
    // The cap defaults to 12; landing on the publish page with video forces it to 1, so
    // {"type":"video","startpage":"publish","maxshare":9} still allows a single video.
    int max = AppHelper.getIntValue(option, "maxshare", 12);
    if (AppHelper.getLandPage(option, "startpage") == DyHelper.LandPage.publish && mt == DyHelper.MediaType.DouyinOpenSDKShareMediaTypeVideo) {
      max = 1;
    }

    // Callback, option and run type are stored before the hasShare check so onPhotoGotCancel can
    // send the 401 through KEY_SHARE.
    callbacks.put(KEY_SHARE, callback);
    sources.put(KEY_SHARE, option);
    current_run_type = RunType.Share;
    if (!DyHelper.hasShare(getActivity())) {
      onPhotoGotCancel(401, "暂时不支持分享");
      return;
    }
    // The chosen photos reach onPhotoGot, which rebuilds hashtag, state, page and mini-app info
    // from the option stored under KEY_SHARE and shares the photo list.
    if (mt == DyHelper.MediaType.DouyinOpenSDKShareMediaTypeVideo) {
      EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
          .onlyVideo()
          .setFileProviderAuthority(getAuthority())
          .setCount(max)
          .start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
              onPhotoGot(photos, isOriginal);
            }

            @Override
            public void onCancel() {
              onPhotoGotCancel(400, "用户取消");
            }
          });
    }

    if (mt == DyHelper.MediaType.DouyinOpenSDKShareMediaTypeImage) {
      EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
          .setVideo(false)
          .setFileProviderAuthority(getAuthority())
          .setCount(max)
          .start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
              onPhotoGot(photos, isOriginal);
            }

            @Override
            public void onCancel() {
              onPhotoGotCancel(400, "用户取消");
            }
          });
    }
  }

  /**
   * 通过本地路径分享
   * 提供json 参考以下内容
   * {
   * "sharetype":"image/video",
   * "startpage":"clip/publish ps:直接进入的页面,目前支持clip编辑页和publish发布页",//默认为clip
   * "mpInfo":{//这里放微头条的数据
   * "microAppId": "3333",
   * "microAppName": "小程序名",
   * "microAppUrl": "122222"
   * },
   * "hashtag":"这里放数组 内容为字符串 编辑页需要用到",
   * "mediaIds":"文件路径的列表",
   * "state":""
   * }
   *
   * @param option 分享参数
   */
  @UniJSMethod(uiThread = true)
  public void shareMediaViaPaths(JSONObject option, UniJSCallback callback) {
    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (!DyHelper.hasInstall(getActivity())) {
      callback.invoke(appNotInstall());
      return;
    }
    // An empty or missing mediaIds array is answered with a 401 that carries the original option
    // as "source", before any callback is stored.
    JSONArray ms = option.getJSONArray("mediaIds");
    if (ms == null || ms.size() == 0) {
      if (callback != null) {
        JSONObject obj = AppHelper.makeError(401, "分享的内容不能为空");
        obj.put("source", option);
        callback.invoke(obj);
      }
      return;
    }
    DyHelper.MediaType mt = AppHelper.getMediaType(option, "sharetype");

    callbacks.put(KEY_SHARE, callback);
    sources.put(KEY_SHARE, option);
    current_run_type = RunType.Share;
    if (!DyHelper.hasShare(getActivity())) {
      onPhotoGotCancel(401, "暂时不支持分享");
      return;
    } else {
      String state = AppHelper.getValue(option, "state", "");
      ArrayList<String> hashtag = AppHelper.getHashTags(option, "hashtag");
      // Enum valueOf needs startpage to match a LandPage constant name exactly; any other string
      // throws IllegalArgumentException.
      DyHelper.LandPage page = DyHelper.LandPage.valueOf(AppHelper.getValue(option, "startpage", "clip"));
      MicroAppInfo mpInfo = AppHelper.getMcApp(option, "mpInfo");
      List<String> list = new ArrayList<>();
      // Non-string entries are dropped without an error, so ["a.mp4", 3] shares only "a.mp4".
      for (Object m : ms) {
        if (m instanceof String) {
          list.add((String) m);
        }
      }
      // Photos are null and the path list is passed instead, as the media already exists on disk.
      DyHelper.share(getActivity()
          , page
          , mt
          , hashtag
          , state
          , mpInfo
          , null
          , list);
    }
  }

  /**
   * 提供json 参考以下内容
   * {
   * "url":"视频地址",
   * "startpage":"clip/publish ps:直接进入的页面,目前支持clip编辑页和publish发布页",//默认为clip
   * "mpInfo":{//这里放微头条的数据
   * "microAppId": "3333",
   * "microAppName": "小程序名",
   * "microAppUrl": "122222"
   * },
   * "hashtag":"这里放数组 内容为字符串 编辑页需要用到",
   * "state":""
   * }
   * 下载后的文件名取自视频地址
   */
  @UniJSMethod(uiThread = true)
  public void shareVideoUrl(JSONObject option, UniJSCallback callback) {
    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (!DyHelper.hasInstall(getActivity())) {
      callback.invoke(appNotInstall());
      return;
    }
    // An empty or missing url is rejected with a 500 before any callback is stored.
    String url = AppHelper.getValue(option, "url", "");
    if (url.length() == 0) {
      if (callback != null) {
        callback.invoke(AppHelper.makeError(500, "视频地址不能为空"));
      }
      return;
    }
    callbacks.put(KEY_SHARE, callback);
    sources.put(KEY_SHARE, option);
    current_run_type = RunType.Share;

    // Removing "filename" first makes the lookup below fall back every time, so the saved name
    // always comes from HttpHelper.fileName(url).
    option.remove("filename");
    final String file = AppHelper.getValue(option, "filename", HttpHelper.fileName(url));
    // Share settings are read into final locals now because the download handlers run later and
    // use these captured values.
    final ArrayList<String> hashtag = AppHelper.getHashTags(option, "hashtag");
    final String state = AppHelper.getValue(option, "state", "");
    final MicroAppInfo mc = AppHelper.getMcApp(option, "mpInfo");
    final DyHelper.LandPage lp = AppHelper.getLandPage(option, "startpage");
    HttpHelper.download(getActivity(), url, file, new HttpHelper.DownEvent() {
      @Override
      public void onDone(String k, String p) {
        // The saved path is written into the option and re-stored under KEY_SHARE so whatever
        // later reads the share source sees where the video was saved.
        option.put("final_save_at", p);
        sources.put(KEY_SHARE, option);
        List<String> list = new ArrayList<>();
        list.add(p);
        // The download is always shared as a video to the page from startpage.
        DyHelper.share(getActivity()
            , lp
            , DyHelper.MediaType.DouyinOpenSDKShareMediaTypeVideo
            , hashtag
            , state
            , mc
            , null
            , list);
      }

      @Override
      public void onError(String k, String p) {
        if (callback != null) {
          // A failed download answers the caller directly with a 400 and the download message; the
          // entry stored under KEY_SHARE stays in place.
          callback.invoke(AppHelper.makeError(400, p));
        }
      }
    });
  }

  /**
   * @param option   参考以下内容
   * {
   * "type":"image/video/link",
   * "mediaUrl":"媒体文件下载地址,填写后先下载再分享",
   * "mediaName":"下载后的文件名,不填则从地址获取",
   * "maxshare":"最多选取多少个,默认1",
   * "link":{//可分享抖音链接
   * "link_text":"分享前那段文本",//string
   * "link":"短地址或者长地址"//string
   * }
   * "state":""
   * }
   */
  @UniJSMethod(uiThread = true)
  public void shareToUser(JSONObject option, UniJSCallback callback) {
    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (!DyHelper.hasInstall(getActivity())) {
      callback.invoke(appNotInstall());
      return;
    }
    // Stored and marked Share2User up front so both the download path and the picker path report
    // through KEY_SHARE_USER.
    DyHelper.ShareType st = AppHelper.getShareType(option, "type");
    callbacks.put(KEY_SHARE_USER, callback);
    sources.put(KEY_SHARE_USER, option);
    current_run_type = RunType.Share2User;
    String url = AppHelper.getValue(option, "mediaUrl", ""); //下载地址
    String name = AppHelper.getValue(option, "mediaName", "");//下载后的文件名，如果不填，则从地址获取
    //分享的文件url不为空
    if (url.length() > 0) {
      if (name.length() == 0) {
        name = HttpHelper.fileName(url);
      }
      // Reached when neither mediaName nor the URL yields a file name, for example a URL with no
      // file part, so nothing is downloaded.
      if (name.length() == 0) {
        if (callback != null) {
          callback.invoke(AppHelper.makeError(500, "请通过mediaName指定下载文件名"));
        }
        return;
      }
      final String finalMediaName = name;
      HttpHelper.download(getActivity(), url, name, new HttpHelper.DownEvent() {
        @Override
        public void onDone(String k, String p) {
          option.put("final_save_at", p);
          // Image versus video is decided from the file name, not from the "type" option, so a URL
          // ending in an image name is shared as an image even if type says video.
          boolean isImage = AppHelper.isImage(finalMediaName);
          String state = AppHelper.getValue(option, "state", "");
          DyHelper.share2user(getActivity(), isImage ? DyHelper.ShareType.image : DyHelper.ShareType.video, state, p, null);
        }

        @Override
        public void onError(String k, String p) {
          if (callback != null) {
            callback.invoke(AppHelper.makeError(400, p));
          }
        }
      });
      return;
    }
    //如果没有url 那就是从相册选取文件分享
    //获取视频分享
    if (st == DyHelper.ShareType.video) {
      int max = AppHelper.getIntValue(option, "maxshare", 1);
      EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
          .onlyVideo()
          .setFileProviderAuthority(getAuthority())
          .setCount(max)
          .start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
              onPhotoGot(photos, isOriginal);
            }

            @Override
            public void onCancel() {
              onPhotoGotCancel(400, "用户取消");
            }
          });
    } else if (st == DyHelper.ShareType.image) {
      int max = AppHelper.getIntValue(option, "maxshare", 1);
      EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
          .setVideo(false)
          .setFileProviderAuthority(getAuthority())
          .setCount(max)
          .start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
              onPhotoGot(photos, isOriginal);
            }

            @Override
            public void onCancel() {
              onPhotoGotCancel(400, "用户取消");
            }
          });
    } else if (st == DyHelper.ShareType.link) {
      // An empty photo list makes onPhotoGot send an empty path together with the option's "link"
      // object.
      onPhotoGot(new ArrayList<Photo>(), false);
    }
  }

  /**
   * 开启拍摄页面
   * option参考一下内容
   * {
   * "mpInfo":{//这里放微头条的数据
   * "microAppId": "3333",
   * "microAppName": "小程序名",
   * "microAppUrl": "122222"
   * },
   * "hashtag":"这里放数组 内容为字符串",
   * "state":""
   * }
   */
  @UniJSMethod(uiThread = true)
  public void startCreate(JSONObject option, UniJSCallback callback) {

    if (!AppHelper.initClient(option, callback)) {
      return;
    }
    if (!DyHelper.hasInstall(getActivity())) {
      callback.invoke(appNotInstall());
      return;
    }
    callbacks.put(KEY_START_CREATE, callback);
    sources.put(KEY_START_CREATE, option);
    // Builds a record-page request from the option; the hashtag list and mini-app info are set
    // only when present, leaving the request defaults otherwise.
    DouYinOpenApi api = DouYinOpenApiFactory.create(getActivity());
    OpenRecord.Request request = new OpenRecord.Request();
    ArrayList<String> list = AppHelper.getList(option, "hashtag");//内容为字符串
    if (!list.isEmpty()) {
      request.mHashTagList = list;
    }

    MicroAppInfo mcApp = AppHelper.getMcApp(option, "mpInfo");
    if (mcApp != null) {
      request.mMicroAppInfo = mcApp;
    }
    // Names the activity class that the record page's response is sent to.
    request.callerLocalEntry = "com.quanotra.uniplugin.dyusersdk.activity.DouYinOpenCaptureRespActivity";
    request.mState = AppHelper.getValue(option, "state", "");

    // When the API is null or the record page is unsupported, nothing opens and the stored
    // callback gets a 401.
    if (api != null && api.isSupportOpenRecordPage()) {
      api.openRecordPage(request);
    } else if (callback != null) {
      callback.invoke(AppHelper.makeError(401, "暂时不支持拍摄"));
    }
  }

  /**
   * 检查相册读写权限,结果通过callback返回
   *
   * @param option 参数
   */
  @UniJSMethod(uiThread = true)
  public void hasPhotoPerm(JSONObject option, UniJSCallback callback)  {
    // Both storage permissions are checked independently and reported as read_photo and
    // write_photo; nothing is requested here.
    boolean write_ok = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    boolean read_ok = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    JSONObject rj = new JSONObject();
    rj.put("finished", true);

    rj.put("read_photo", read_ok);
    rj.put("write_photo", write_ok);
    if (callback != null) {
      callback.invoke(rj);
    }
  }


  /**
   * Runs off the main thread, where Glide's get() may wait for each load. A path that fails to
   * load has no thumbnail in the answer.
   */
  @UniJSMethod(uiThread = false)
  public void getVideoThumb(JSONObject option, UniJSCallback callback) {
    // Each path is loaded as a bitmap and written as a JPEG at quality 90 to a new temp file in
    // the cache directory; the answer maps each source path to its thumbnail path.
    List<String> paths = AppHelper.getList(option, "paths");
    JSONObject thumbs = new JSONObject();
    for (String path : paths) {
      try {
        Bitmap bitmap = Glide.with(getActivity())
            .asBitmap()
            .load(Uri.fromFile(new File(path)))
            .submit()
            .get();
        // createTempFile gives each thumbnail a unique name, so repeated calls for the same path
        // create new files rather than overwriting.
        File thumb = File.createTempFile("thumb", ".jpg", getActivity().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(thumb)) {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        thumbs.put(path, thumb.getAbsolutePath());
      } catch (Exception ignored) {
      }
    }

    JSONObject re = new JSONObject();
    re.put("finished", true);
    re.put("thumbs", thumbs);
    if (callback != null) {
      callback.invoke(re);
    }
  }

  /**
   * 打开本APP的权限设置
   *
   * @param option 参数
   */
  @UniJSMethod(uiThread = true)
  public void openAppSetting(JSONObject option, UniJSCallback callback) {
    // Opens the system app-details screen for this package; NEW_TASK lets the settings activity
    // start as its own task. No callback is invoked.
    Activity act = getActivity();
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
    intent.setData(uri);
    act.startActivity(intent);
  }

  /**
   * Errors carry the option stored under the same key as "source", so the caller can tell which
   * request failed.
   */
  private void onPhotoGotCancel(int code, String msg) {
    // Reports to the callback of the current run: share, share-to-user or pick-media.
    String key = current_run_type == RunType.Share ? KEY_SHARE
        : current_run_type == RunType.Share2User ? KEY_SHARE_USER : KEY_PICK_MEDIA;
    UniJSCallback callback = callbacks.get(key);
    if (callback != null) {
      JSONObject obj = AppHelper.makeError(code, msg);
      obj.put("source", sources.get(key));
      callback.invoke(obj);
    }
  }

  /**
   * Shared not-installed answer with errCode 401, used by every entry point that checks
   * hasInstall.
   */
  private JSONObject appNotInstall() {
    JSONObject obj = new JSONObject();
    obj.put("finished", false);
    obj.put("errCode", 401);
    obj.put("errString", "未安装抖音App");
    return obj;
  }

  /**
   * Continues a picker run according to current_run_type: Share shares the photos, Share2User
   * shares one item to a user, PickMedia returns paths. isOriginal is not consulted.
   */
  private void onPhotoGot(ArrayList<Photo> photos, boolean isOriginal) {
    if (current_run_type == RunType.Share) {
      // The option stored by shareMedia or shareToUser must still be in the map; share settings
      // are re-read from it, not passed along with the photos.
      JSONObject source = sources.get(KEY_SHARE);
      String state = AppHelper.getValue(source, "state", "");
      ArrayList<String> hashtag = AppHelper.getHashTags(source, "hashtag");
      DyHelper.LandPage page = DyHelper.LandPage.valueOf(AppHelper.getValue(source, "startpage", "clip"));
      DyHelper.MediaType type = AppHelper.getMediaType(source, "type");
      MicroAppInfo mpInfo = AppHelper.getMcApp(source, "mpInfo");

      DyHelper.share(getActivity()
          , page
          , type
          , hashtag
          , state
          , mpInfo
          , photos
          , null);
    } else if (current_run_type == RunType.Share2User) {
      JSONObject source = sources.get(KEY_SHARE_USER);
      DyHelper.ShareType st = AppHelper.getShareType(source, "type");
      // The link object may be absent; it is passed on as is, together with the first photo's path
      // or an empty string when nothing was picked.
      JSONObject link = source.getJSONObject("link");
      String path = "";
      if (photos != null && !photos.isEmpty()) {
        path = photos.get(0).path;
      }
      String state = AppHelper.getValue(source, "state", "");
      DyHelper.share2user(getActivity(), st, state, path, link);
    } else if (current_run_type == RunType.PickMedia) {
      List<String> list = new ArrayList<>();
      // For PickMedia the answer lists every selected path in selection order under "selected";
      // null or empty photos give an empty list.
      if (photos != null && !photos.isEmpty()) {
        for (Photo p : photos) {
          list.add(p.path);
        }
      }
      JSONObject re = new JSONObject();
      re.put("selected", list);
      re.put("finished", true);
      UniJSCallback callback = callbacks.get(KEY_PICK_MEDIA);
      if (callback != null) {
        callback.invoke(re);
      }
    }
  }

  private Activity getActivity() {
    // Assumes the uni-app instance context is an Activity; every picker, download and share call
    // depends on this cast.
    return (Activity) mUniSDKInstance.getContext();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // requestCode is not checked, so every activity result delivered to this module goes through
    // the picker routing below.
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK with data is reported as a 400 cancel. On OK, the selection
    // is read from the "keyOfEasyPhotosResult" extra.
    if (resultCode == Activity.RESULT_OK && data != null) {
      onPhotoGot(data.getParcelableArrayListExtra("keyOfEasyPhotosResult"), false);
    } else {
      onPhotoGotCancel(400, "用户取消");
    }
  }

  /**
   * Passed to every album picker as its FileProvider authority.
   */
  public static String getAuthority() {
    return "com.quanotra.uniplugin.dyusersdk.fileprovider";
  }

}
