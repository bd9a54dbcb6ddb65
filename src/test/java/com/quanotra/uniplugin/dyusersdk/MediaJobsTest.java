/*
 * Tests the module's media jobs: picking from the device's shared folders, sharing picked or
 * downloaded files, download reports, video thumbnails and album results sent back by the host. A
 * local HTTP server on a free port serves three bytes under /files/ and 404 for any other path.
 * media plants files with chosen modification times so that newest-first ordering can be checked.
 * open lists this process's file descriptors to confirm that a downloaded file is no longer held
 * open.
 */
package com.quanotra.uniplugin.dyusersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class MediaJobsTest extends HostTest {
  private HttpServer server;
  private String base;

  /** Serves /files/<name> with a few bytes; any other path is missing. */
  @Before
  public void serve() throws Exception {
    // Port 0 lets the system pick a free port, read back into base below; backlog 0 takes the
    // system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().startsWith("/files/");
      byte[] body = found ? new byte[]{1, 2, 3} : new byte[0];
      // A length of -1 sends the 404 with no body, while a found file sends its three bytes with
      // length 3.
      exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
      // Closing the body stream completes the exchange.
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  /** A file in a shared folder of the device, modified at the given time. */
  private String media(String folder, String name, long modified) throws Exception {
    // newPage has already created the Pictures and DCIM folders, so the write below has a
    // directory to land in.
    File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
    Files.write(file.toPath(), new byte[]{1});
    // Fixed times make the newest-first order deterministic, whatever order the files were written
    // in.
    file.setLastModified(modified);
    return file.getAbsolutePath();
  }

  /** Whether this process still holds the file open, as Linux lists it under /proc/self/fd. */
  private static boolean open(String path) throws Exception {
    // toRealPath resolves links so the file compares equal to the descriptor targets, and it
    // throws if the file is missing.
    Path file = Paths.get(path).toRealPath();
    // On Linux each entry is a link to a file this process holds open.
    try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
      for (Path fd : fds) {
        try {
          if (Files.readSymbolicLink(fd).equals(file)) {
            return true;
          }
        } catch (IOException closedMeanwhile) {
        }
      }
    }
    return false;
  }

  @Test
  public void pickMediaAnswersTheNewestImagesUpToMax() throws Exception {
    start(false);
    // Worked case: clip.mp4 is newest at 4000000 but is a video, so the image pick keeps newest
    // (3000000, DCIM) and newer (2000000); max 2 drops old.
    media(Environment.DIRECTORY_PICTURES, "old.png", 1000000);
    String newer = media(Environment.DIRECTORY_PICTURES, "newer.jpg", 2000000);
    String newest = media(Environment.DIRECTORY_DCIM, "newest.png", 3000000);
    media(Environment.DIRECTORY_PICTURES, "clip.mp4", 4000000);
    call("pickMedia", "{\"type\":\"image\",\"max\":2}");
    assertEquals(Arrays.asList(newest, newer), answer().getJSONArray("selected"));
  }

  @Test
  public void shareMediaSendsThePickedVideosOrAnswers400ForAnEmptyAlbum() throws Exception {
    start(true);
    // With no video in the album, the share answers 400.
    call("shareMedia", "{\"appid\":\"k1\",\"type\":\"video\",\"state\":\"s1\"}");
    assertEquals(400, answer().getIntValue("errCode"));
    String clip = media(Environment.DIRECTORY_DCIM, "clip.mp4", 1000000);
    call("shareMedia", "{\"appid\":\"k1\",\"type\":\"video\",\"state\":\"s1\"}");
    // Once a video exists, its path is sent.
    assertEquals(Collections.singletonList(clip), sent().getStringArrayListExtra("mVideoPaths"));
  }

  @Test
  public void shareToUserSendsAFileFromTheAlbumOrFromMediaUrl() throws Exception {
    start(true);
    String photo = media(Environment.DIRECTORY_PICTURES, "photo.png", 1000000);
    // Without mediaUrl the album photo is shared; with mediaUrl pointing at an .mp4, the download
    // is sent as a video even though type is image.
    call("shareToUser", "{\"appid\":\"k1\",\"type\":\"image\"}");
    assertEquals(Collections.singletonList(photo), sent().getStringArrayListExtra("mImagePaths"));
    call("shareToUser", "{\"appid\":\"k1\",\"type\":\"image\",\"mediaUrl\":\"" + base + "/files/clip.mp4\"}");
    ArrayList<String> videos = sent().getStringArrayListExtra("mVideoPaths");
    assertTrue(videos.get(0).endsWith("/clip.mp4"));
    assertTrue(new File(videos.get(0)).exists());
    // The downloaded file must exist and must no longer be held open by this process.
    assertFalse(open(videos.get(0)));
  }

  @Test
  public void downloadMediaReportsEachUrl() throws Exception {
    start(false);
    // An empty urls list answers 500.
    call("downloadMedia", "{\"urls\":[]}");
    assertEquals(500, answer().getIntValue("errCode"));
    String good = base + "/files/a.mp4";
    String missing = base + "/gone.mp4";
    // One served URL and one 404: success_files maps the good URL to its saved path, and
    // fail_files holds only the missing one.
    call("downloadMedia", "{\"urls\":[\"" + good + "\",\"" + missing + "\"]}");
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("finished"));
    String saved = answer.getJSONObject("success_files").getString(good);
    assertTrue(new File(saved).exists());
    assertFalse(open(saved));
    assertEquals(Collections.singleton(missing), answer.getJSONObject("fail_files").keySet());
  }

  @Test
  public void shareVideoUrlSharesTheDownloadAndRemovesItAfterTheAnswer() throws Exception {
    start(true);
    // A 404 download answers 400 without sending anything.
    call("shareVideoUrl", "{\"appid\":\"k1\",\"url\":\"" + base + "/gone.mp4\"}");
    assertEquals(400, answer().getIntValue("errCode"));
    call("shareVideoUrl", "{\"appid\":\"k1\",\"url\":\"" + base + "/files/v.mp4\",\"state\":\"s1\"}");
    Intent request = sent();
    File video = new File(request.getStringArrayListExtra("mVideoPaths").get(0));
    assertTrue(video.exists());
    // A type 4 success answer finishes the share, after which the downloaded video must be
    // deleted.
    douyinAnswers(request, 4, "errorCode", 0, "state", "s1");
    assertEquals(true, answer().getBoolean("finished"));
    assertFalse(video.exists());
  }

  @Test
  public void getVideoThumbWritesAThumbnailForEachPathThatLoads() throws Exception {
    start(false);
    File png = new File(page.getFilesDir(), "frame.png");
    // An 8×8 PNG serves as a frame source that loads, while the missing path gets no entry in
    // thumbs.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
    String missing = new File(page.getFilesDir(), "missing.mp4").getAbsolutePath();
    // paths is one comma-separated string, not an array.
    call("getVideoThumb", "{\"paths\":\"" + png.getAbsolutePath() + "," + missing + "\"}");
    JSONObject thumbs = answer().getJSONObject("thumbs");
    assertEquals(Collections.singleton(png.getAbsolutePath()), thumbs.keySet());
    assertTrue(new File(thumbs.getString(png.getAbsolutePath())).length() > 0);
  }

  @Test
  public void albumResultFromTheHostAnswersAPickOrCancelsAShare() throws Exception {
    start(true);
    call("pickMedia", "{\"type\":\"image\"}");
    // With no images in the album the pick answers 400; the album result below still answers the
    // pick.
    assertEquals(400, answer().getIntValue("errCode"));
    ArrayList<Photo> photos = new ArrayList<>(Collections.singletonList(new Photo("/p/a.png")));
    // Request code 1 carrying the album's result key makes the pick answer the chosen paths.
    module.onActivityResult(1, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
    assertEquals(Collections.singletonList("/p/a.png"), answer().getJSONArray("selected"));
    call("shareMediaViaPaths", "{\"appid\":\"k1\",\"mediaIds\":[\"/p/a.png\"]}");
    // A cancelled album result, or an OK result with no data, answers the pending share with 400;
    // the final null shows that nothing else is answered.
    module.onActivityResult(1, Activity.RESULT_CANCELED, null);
    assertEquals(400, answer().getIntValue("errCode"));
    module.onActivityResult(1, Activity.RESULT_OK, null);
    assertEquals(400, answer().getIntValue("errCode"));
    assertNull(answer());
  }
}
