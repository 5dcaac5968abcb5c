// Stand-in for EasyPhotos' ImageEngine (EasyPhotos is not served by the package registries).
// The app passes its Glide loader to createAlbum(); this stand-in lets the system picker show
// the images, so it needs no loading method from the engine: the interface only marks the type.
package com.huantansheng.easyphotos.engine;

/**
 * This interface declares no methods in this stub, unlike EasyPhotos, whose ImageEngine declares
 * the image-loading methods the album calls.
 */
public interface ImageEngine {
}
