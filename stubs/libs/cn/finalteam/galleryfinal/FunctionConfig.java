/*
 * Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal), written from the app's
 * callers: what one opening of the picker allows (how many pictures). The pictures picked before and
 * the edit/rotate/crop/preview switches the app sets are taken and not kept: the stand-in's picker
 * is the system's, which offers none of them.
 */
package cn.finalteam.galleryfinal;

import java.io.Serializable;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig implements Serializable {

    private final int maxSize;
    private final boolean mutiSelect;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        mutiSelect = builder.mutiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean mutiSelect;

        /** Several pictures, at most this many. */
        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            this.mutiSelect = true;
            return this;
        }

        public Builder setSelected(List<PhotoInfo> selected) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
