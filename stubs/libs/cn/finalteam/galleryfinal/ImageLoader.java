/*
 * Stand-in for GalleryFinal's ImageLoader (cn.finalteam.galleryfinal), written from the app's
 * callers: the app hands its image loader to CoreConfig.Builder. The stand-in's picker uses the
 * system's picker, which draws its own thumbnails, so it asks the loader for nothing.
 */
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
}
