/*
 * Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal), written from the app's
 * callers: what one opening of the picker allows (how many pictures, which were picked before, and
 * the edit/rotate/crop/camera/preview switches, kept as set).
 */
package cn.finalteam.galleryfinal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig implements Serializable {

    private final int maxSize;
    private final boolean mutiSelect;
    private final ArrayList<PhotoInfo> selected;
    private final boolean enableEdit;
    private final boolean enableRotate;
    private final boolean enableCrop;
    private final boolean enableCamera;
    private final boolean enablePreview;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        mutiSelect = builder.mutiSelect;
        selected = builder.selected;
        enableEdit = builder.enableEdit;
        enableRotate = builder.enableRotate;
        enableCrop = builder.enableCrop;
        enableCamera = builder.enableCamera;
        enablePreview = builder.enablePreview;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public ArrayList<PhotoInfo> getSelectedList() {
        return selected;
    }

    public boolean isEditPhoto() {
        return enableEdit;
    }

    public boolean isRotate() {
        return enableRotate;
    }

    public boolean isCrop() {
        return enableCrop;
    }

    public boolean isCamera() {
        return enableCamera;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean mutiSelect;
        private ArrayList<PhotoInfo> selected = new ArrayList<>();
        private boolean enableEdit;
        private boolean enableRotate;
        private boolean enableCrop;
        private boolean enableCamera;
        private boolean enablePreview;

        /** Several pictures, at most this many. */
        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            this.mutiSelect = true;
            return this;
        }

        public Builder setSelected(List<PhotoInfo> selected) {
            this.selected = selected == null ? new ArrayList<PhotoInfo>() : new ArrayList<>(selected);
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
