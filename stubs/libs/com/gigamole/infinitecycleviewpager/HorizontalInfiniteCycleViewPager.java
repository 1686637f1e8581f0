/*
 * Stand-in for InfiniteCycleViewPager's HorizontalInfiniteCycleViewPager
 * (com.gigamole.infinitecycleviewpager), written from the app's callers: a ViewPager whose adapter
 * is wrapped so that, with three pages or more, paging never ends (after the last page comes the
 * first). getRealItem() and setCurrentItem(int) speak in the wrapped adapter's positions;
 * setCurrentItem(getRealItem() + 1) always moves one page forward. Side pages are shown smaller and
 * closer by setMinPageScaleOffset (px, negative brings them in).
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final int MIN_CYCLE_COUNT = 3;
    private static final int VIRTUAL_LOOPS = 1000;
    private static final float MIN_PAGE_SCALE = 0.8f;

    private CycleAdapter cycleAdapter;

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                float scale = 1f - (1f - MIN_PAGE_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    /** Offset (px) between the pages; a negative value lets the side pages show beside the current one. */
    public void setMinPageScaleOffset(float offset) {
        setPageMargin(Math.round(offset));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (cycleAdapter != null) {
            cycleAdapter.release();
        }
        cycleAdapter = adapter == null ? null : new CycleAdapter(adapter);
        super.setAdapter(cycleAdapter);
        if (cycleAdapter != null && cycleAdapter.isCycling()) {
            super.setCurrentItem(cycleAdapter.middle(), false);
        }
    }

    /** Position of the current page in the wrapped adapter. */
    public int getRealItem() {
        if (cycleAdapter == null) {
            return getCurrentItem();
        }
        return cycleAdapter.toReal(getCurrentItem());
    }

    /** Moves to the page at this position of the wrapped adapter, going the short way round. */
    @Override
    public void setCurrentItem(int item) {
        if (cycleAdapter == null || !cycleAdapter.isCycling()) {
            super.setCurrentItem(item);
            return;
        }
        super.setCurrentItem(getCurrentItem() + (item - getRealItem()), true);
    }

    /** Re-reads the wrapped adapter after its data changed. */
    public void notifyDataSetChanged() {
        if (cycleAdapter != null) {
            boolean wasCycling = cycleAdapter.isCycling();
            cycleAdapter.notifyDataSetChanged();
            if (cycleAdapter.isCycling() && !wasCycling) {
                super.setCurrentItem(cycleAdapter.middle(), false);
            }
        }
    }

    /** Repeats the wrapped adapter's pages many times over. */
    private static final class CycleAdapter extends PagerAdapter {
        private final PagerAdapter real;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                CycleAdapter.this.notifyDataSetChanged();
            }
        };

        CycleAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        void release() {
            real.unregisterDataSetObserver(observer);
        }

        boolean isCycling() {
            return real.getCount() >= MIN_CYCLE_COUNT;
        }

        int toReal(int position) {
            int count = real.getCount();
            return count == 0 ? 0 : position % count;
        }

        int middle() {
            int count = real.getCount();
            return count * (VIRTUAL_LOOPS / 2);
        }

        @Override
        public int getCount() {
            return isCycling() ? real.getCount() * VIRTUAL_LOOPS : real.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(toReal(position));
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
