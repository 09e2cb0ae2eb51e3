/*
 * Immutable set of native ad request options, created through the nested Builder. The Builder
 * holds mutable fields with defaults, and its setters return the builder for chaining. build()
 * copies every field into a new NativeAdOptions through the package-private constructor, so later
 * builder changes do not affect options already built. videoOptions is copied by reference, so the
 * options share the same VideoOptions instance as the builder.
 */
package nativead;

import ads.VideoOptions;

public final class NativeAdOptions {
    private final boolean returnUrlsForImageAssets;
    private final int adChoicesPlacement;
    private final int imageOrientation;
    private final boolean requestMultipleImages;
    private final int mediaAspectRatio;
    private final VideoOptions videoOptions;
    private final boolean startMuted;

    /**
     * Package-private, so code outside this package obtains instances only through
     * Builder.build().
     */
    NativeAdOptions(Builder builder) {
        this.returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.imageOrientation = builder.imageOrientation;
        this.requestMultipleImages = builder.requestMultipleImages;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.videoOptions = builder.videoOptions;
        this.startMuted = builder.startMuted;
    }

    public int getMediaAspectRatio() {
        return this.mediaAspectRatio;
    }

    public int getAdChoicesPlacement() {
        return this.adChoicesPlacement;
    }

    public int getImageOrientation() {
        return this.imageOrientation;
    }

    public VideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    public boolean getRequestMultipleImages() {
        return this.requestMultipleImages;
    }

    public boolean getReturnUrlsForImageAssets() {
        return this.returnUrlsForImageAssets;
    }

    public final boolean isStartMuted() {
        return this.startMuted;
    }

    /**
     * Values used when a setter is never called: null videoOptions, no image URLs, placement -1,
     * orientation 0, a single image, aspect ratio 1 and not muted.
     */
    public static final class Builder {
        private VideoOptions videoOptions;
        private boolean returnUrlsForImageAssets = false;
        private int adChoicesPlacement = -1;
        private int imageOrientation = 0;
        private boolean requestMultipleImages = false;
        private int mediaAspectRatio = 1;
        private boolean startMuted = false;

        /**
         * Each call creates a new NativeAdOptions, so one builder can produce several option sets,
         * each holding the values present at that moment.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }

        /**
         * The value is stored as given with no range check, and the other int setters behave the
         * same way.
         */
        public Builder setMediaAspectRatio(int aspectRatio) {
            this.mediaAspectRatio = aspectRatio;
            return this;
        }

        public Builder setAdChoicesPlacement(int position) {
            this.adChoicesPlacement = position;
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            this.imageOrientation = orientation;
            return this;
        }

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            this.returnUrlsForImageAssets = returnUrlsForImageAssets;
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            this.videoOptions = options;
            return this;
        }
    }
}
