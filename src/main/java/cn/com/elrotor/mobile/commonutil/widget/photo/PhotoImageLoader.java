package cn.com.elrotor.mobile.commonutil.widget.photo;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * 交给GalleryFinal图库的图片加载器
 */
public class PhotoImageLoader implements ImageLoader {
}
