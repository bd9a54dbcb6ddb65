// Stand-in for the EasyPhotos album, which no registry serves: the image loader an album is given.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
