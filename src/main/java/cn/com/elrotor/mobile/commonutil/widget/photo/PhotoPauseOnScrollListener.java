/*
 * Adds nothing of its own: the constructor hands both flags unchanged to the GalleryFinal base
 * listener, which does the work.
 */
package cn.com.elrotor.mobile.commonutil.widget.photo;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * GalleryFinal图库滚动时暂停加载图片的监听
 */
public class PhotoPauseOnScrollListener extends PauseOnScrollListener {

    public PhotoPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
