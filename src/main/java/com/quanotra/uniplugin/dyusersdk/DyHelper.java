/*
 * Builds Douyin open-SDK requests for login, sharing media, and sharing to a contact, then sends
 * each one through a DouYinOpenApi created from the caller's activity. The Douyin app replies by
 * starting the activity named in the request's callerLocalEntry, and that activity reports to the
 * JS callback. share also registers a broadcast receiver through AppHelper, so a share can be
 * answered by the stay-in-Douyin broadcast instead. hasInstall and hasShare let callers check the
 * app before sending anything.
 */
package com.quanotra.uniplugin.dyusersdk;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.Authorization;
import com.bytedance.sdk.open.douyin.model.Share;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.quanotra.uniplugin.dyusersdk.activity.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class DyHelper {
  /**
   * share tests only for the image value; any other value, null included, sends the files as
   * videos.
   */
  public enum MediaType {
    DouyinOpenSDKShareMediaTypeImage,
    DouyinOpenSDKShareMediaTypeVideo
  }

  /**
   * Only publish changes the request, by setting mShareToPublish; clip, edit and null all leave it
   * false.
   */
  public enum LandPage {
    clip,
    edit,
    publish
  }

  /**
   * Used by share2user: image and video send the one path, while link sends a title and URL but no
   * file.
   */
  public enum ShareType {
    image,
    video,
    link
  }

  public static boolean hasInstall(Activity activity) {
    return DouYinOpenApiFactory.create(activity).isAppInstalled();
  }

  public static boolean hasShare(Activity activity) {
    return DouYinOpenApiFactory.create(activity).isAppSupportShare();
  }

  /**
   * need are the optional scopes the login page shows checked, other those it shows unchecked.
   */
  public static void login(Activity activity, String scope, String state, List<String> other, List<String> need) {
    Authorization.Request request = new Authorization.Request();
    request.scope = scope;
    request.state = state;
    // Both lists are joined by AppHelper.join; the tests read them back as comma-separated text,
    // for example checkedScope "mobile".
    request.checkedScope = AppHelper.join(need);
    request.uncheckedScope = AppHelper.join(other);
    // The Douyin app starts this class, named here as a string, with its answer, so moving or
    // renaming DouYinLoginRespActivity means changing this value too.
    request.callerLocalEntry = "com.quanotra.uniplugin.dyusersdk.activity.DouYinLoginRespActivity";
    DouYinOpenApiFactory.create(activity).authorize(request);
  }

  /**
   * Shares paths, or the photos' paths when paths is null, as images or videos by type.
   */
  public static void share(Activity activity, LandPage page, MediaType type, ArrayList<String> hashtags, String state,
                           MicroAppInfo mpInfo, List<Photo> photos, List<String> paths) {
    // paths wins when both lists are given; with both null, an empty list is sent.
    ArrayList<String> files = new ArrayList<>();
    if (paths != null) {
      files.addAll(paths);
    } else if (photos != null) {
      for (Photo p : photos) {
        files.add(p.path);
      }
    }
    Share.Request request = new Share.Request();
    request.mMediaContent = new MediaContent();
    if (type == MediaType.DouyinOpenSDKShareMediaTypeImage) {
      request.mMediaContent.mImagePaths = files;
    } else {
      request.mMediaContent.mVideoPaths = files;
    }
    request.mHashTagList = hashtags;
    request.mState = state;
    // A null mpInfo leaves the request's own default in place.
    if (mpInfo != null) {
      request.mMicroAppInfo = mpInfo;
    }
    request.mShareToPublish = page == LandPage.publish;
    request.callerLocalEntry = "com.quanotra.uniplugin.dyusersdk.activity.DouYinShareRespActivity";
    // Listens for the Douyin app's stay-in-Douyin broadcast, which answers the share instead.
    AppHelper.registerReceiver(activity);
    // The receiver is registered before the request goes out, so a broadcast that arrives while it
    // is pending can still be heard.
    DouYinOpenApiFactory.create(activity).share(request);
  }

  /**
   * Shares the file at path as an image or a video, or for a link the link object's link_text and
   * link, to a Douyin contact.
   */
  public static void share2user(Activity activity, ShareType type, String state, String path, JSONObject link) {
    ShareToContact.Request request = new ShareToContact.Request();
    request.mMediaContent = new MediaContent();
    // The path is added for every type; for a link the list is built but not used.
    ArrayList<String> files = new ArrayList<>();
    files.add(path);
    if (type == ShareType.image) {
      request.mMediaContent.mImagePaths = files;
    } else if (type == ShareType.video) {
      request.mMediaContent.mVideoPaths = files;
    } else if (link != null) {
      request.mMediaContent.mLinkTitle = link.getString("link_text");
      request.mMediaContent.mLinkUrl = link.getString("link");
    }
    request.mState = state;
    request.callerLocalEntry = "com.quanotra.uniplugin.dyusersdk.activity.DouYinShareUserRespActivity";
    DouYinOpenApiFactory.create(activity).shareToContacts(request);
  }
}
