// Stand-in for the GDT ad SDK's VideoOption: how an ad's video plays; the placeholder plays none.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static final class AutoPlayPolicy {
        public static final int ALWAYS = 1;
    }

    public static final class VideoPlayPolicy {
        public static final int AUTO = 1;
    }

    /**
     * Settings are ignored and build gives an empty option, unlike the SDK.
     */
    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
