/*
 * Holds the media picker's options as plain fields that are set only through the nested builders.
 * Its getters derive the effective behaviour instead of storing it: isMultiple, getLimit and
 * isCropEnabled each combine several fields. Builder wraps a MediaPickerConfigBuilder and forwards
 * to it, so both produce the same config type. build hands out the builder's own instance, not a
 * copy. Being Serializable lets it be put into a Bundle or Intent extra, and the File field is
 * serialised with it.
 */
package selletor.ordertaker.media;

import java.io.File;
import java.io.Serializable;

/**
 * What the media picker offers and does: camera and/or gallery, one or several images (up to a
 * maximum), the file a camera shot is written to, and whether the picked image is cropped to an
 * aspect ratio (centred) and compressed. Built with either builder; their setters are aliases.
 */
public class MediaPickerConfig implements Serializable {
    /**
     * Both sources default to on; either can be switched off through the builders.
     */
    private boolean camera = true;
    private boolean gallery = true;
    /**
     * Set by the multi-select aliases. A maxCount above 1 also makes isMultiple true, whatever
     * this flag says.
     */
    private boolean multiple;
    /** 0: no limit when several may be picked. */
    private int maxCount;
    private File outputFile;
    private boolean crop;
    private int aspectX;
    private int aspectY;
    private boolean compress;
    /** Kept for the caller's layout and media choice; the picker shows images only. */
    private int columnCount;
    private int mediaType;

    public boolean isCameraEnabled() {
        return camera;
    }

    public boolean isGalleryEnabled() {
        return gallery;
    }

    public boolean isMultiple() {
        // For example, multiple false with maxCount 3 still counts as multiple, and multiple true
        // with maxCount 0 counts as multiple with no cap.
        return multiple || maxCount > 1;
    }

    /** How many images may be picked: 1 unless several are allowed. */
    public int getLimit() {
        if (!isMultiple()) {
            return 1;
        }
        // maxCount 5 gives 5, while 0 or a negative value gives Integer.MAX_VALUE. maxCount 1 with
        // multiple false never gets here, because the first branch returns 1.
        return maxCount > 0 ? maxCount : Integer.MAX_VALUE;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public boolean isCropEnabled() {
        // Crop counts as on only when both aspect parts are positive. So setCropEnabled(true) with
        // the aspect left at 0 still reports crop off.
        return crop && aspectX > 0 && aspectY > 0;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public boolean isCompressEnabled() {
        return compress;
    }

    public static class MediaPickerConfigBuilder {
        /**
         * One config per builder. Every setter writes straight into it and returns this for
         * chaining.
         */
        private final MediaPickerConfig config = new MediaPickerConfig();

        public MediaPickerConfigBuilder setCameraEnabled(boolean enabled) {
            config.camera = enabled;
            return this;
        }

        public MediaPickerConfigBuilder setShowCamera(boolean enabled) {
            return setCameraEnabled(enabled);
        }

        public MediaPickerConfigBuilder showCamera(boolean enabled) {
            return setCameraEnabled(enabled);
        }

        public MediaPickerConfigBuilder setShowGallery(boolean enabled) {
            config.gallery = enabled;
            return this;
        }

        public MediaPickerConfigBuilder showGallery(boolean enabled) {
            return setShowGallery(enabled);
        }

        public MediaPickerConfigBuilder setMultipleSelection(boolean multiple) {
            config.multiple = multiple;
            return this;
        }

        public MediaPickerConfigBuilder setMultiSelect(boolean multiple) {
            return setMultipleSelection(multiple);
        }

        public MediaPickerConfigBuilder setAllowMultiple(boolean multiple) {
            return setMultipleSelection(multiple);
        }

        /**
         * Inverts its argument, so setSingleSelection(true) turns multiple off. A maxCount above 1
         * still makes isMultiple true.
         */
        public MediaPickerConfigBuilder setSingleSelection(boolean single) {
            return setMultipleSelection(!single);
        }

        /**
         * No range check here. Zero or a negative value means unbounded once multiple is on; see
         * getLimit.
         */
        public MediaPickerConfigBuilder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public MediaPickerConfigBuilder setMaxSelection(int maxCount) {
            return setMaxCount(maxCount);
        }

        public MediaPickerConfigBuilder setOutputFile(File file) {
            config.outputFile = file;
            return this;
        }

        public MediaPickerConfigBuilder setCaptureFile(File file) {
            return setOutputFile(file);
        }

        public MediaPickerConfigBuilder setCropEnabled(boolean crop) {
            config.crop = crop;
            return this;
        }

        /**
         * The aspect parts matter only together with crop, and isCropEnabled needs both of them
         * above zero.
         */
        public MediaPickerConfigBuilder setAspectRatioX(int x) {
            config.aspectX = x;
            return this;
        }

        public MediaPickerConfigBuilder setAspectRatioY(int y) {
            config.aspectY = y;
            return this;
        }

        public MediaPickerConfigBuilder setAspectX(int x) {
            return setAspectRatioX(x);
        }

        public MediaPickerConfigBuilder setAspectY(int y) {
            return setAspectRatioY(y);
        }

        public MediaPickerConfigBuilder setCompressEnabled(boolean compress) {
            config.compress = compress;
            return this;
        }

        public MediaPickerConfigBuilder setColumnCount(int columns) {
            config.columnCount = columns;
            return this;
        }

        public MediaPickerConfigBuilder setMediaType(int mediaType) {
            config.mediaType = mediaType;
            return this;
        }

        /**
         * Returns the same instance on every call, so two build calls share one config, and
         * setters called after build change it.
         */
        public MediaPickerConfig build() {
            return config;
        }
    }

    public static class Builder {
        /**
         * Builder covers only camera, gallery, multiple, output file and compression. Max count,
         * crop, aspect, column count and media type can be set only through
         * MediaPickerConfigBuilder.
         */
        private final MediaPickerConfigBuilder builder = new MediaPickerConfigBuilder();

        public Builder setShowCamera(boolean enabled) {
            builder.setCameraEnabled(enabled);
            return this;
        }

        public Builder setShowCameraTile(boolean enabled) {
            return setShowCamera(enabled);
        }

        public Builder setGalleryEnabled(boolean enabled) {
            builder.setShowGallery(enabled);
            return this;
        }

        public Builder setAllowMultiple(boolean multiple) {
            builder.setMultipleSelection(multiple);
            return this;
        }

        public Builder setOutputFile(File file) {
            builder.setOutputFile(file);
            return this;
        }

        public Builder setCameraOutputFile(File file) {
            return setOutputFile(file);
        }

        public Builder setCompressImage(boolean compress) {
            builder.setCompressEnabled(compress);
            return this;
        }

        public Builder setCompressionEnabled(boolean compress) {
            return setCompressImage(compress);
        }

        public MediaPickerConfig build() {
            return builder.build();
        }
    }
}
