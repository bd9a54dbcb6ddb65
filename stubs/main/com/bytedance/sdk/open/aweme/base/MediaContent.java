// Stand-in for the Douyin open SDK, which no registry serves: what a share carries, image paths,
// video paths or a link.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class MediaContent {
  public ArrayList<String> mImagePaths;
  public ArrayList<String> mVideoPaths;
  public String mLinkTitle;
  public String mLinkUrl;
}
