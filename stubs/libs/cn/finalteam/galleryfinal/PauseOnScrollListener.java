/*
 * Stand-in for GalleryFinal's PauseOnScrollListener (cn.finalteam.galleryfinal), written from the
 * app's callers: a list scroll listener that calls pause() while the list scrolls or is flung (as
 * chosen at construction) and resume() when it stops; subclasses pause their image loading there.
 */
package cn.finalteam.galleryfinal;

import android.widget.AbsListView;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    protected void pause() {
    }

    protected void resume() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            resume();
        } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)
                || (scrollState == SCROLL_STATE_FLING && pauseOnFling)) {
            pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
