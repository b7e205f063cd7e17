// Stand-in for the image URL strategy settings of the image SDK: the business name, two on/off
// switches and which side limits the requested size. Built with t(name)...a().
package com.taobao.tao.image;

public class ImageStrategyConfig {
    public enum SizeLimitType { WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT }

    public final String bizName;
    public final boolean switchG;
    public final boolean switchD;
    public final SizeLimitType sizeLimitType;

    private ImageStrategyConfig(Builder b) {
        bizName = b.bizName;
        switchG = b.switchG;
        switchD = b.switchD;
        sizeLimitType = b.sizeLimitType;
    }

    public static Builder t(String bizName) {
        return new Builder(bizName);
    }

    public static class Builder {
        private final String bizName;
        private boolean switchG;
        private boolean switchD;
        private SizeLimitType sizeLimitType = SizeLimitType.ALL_LIMIT;

        Builder(String bizName) {
            this.bizName = bizName;
        }

        public Builder g(boolean on) {
            switchG = on;
            return this;
        }

        public Builder d(boolean on) {
            switchD = on;
            return this;
        }

        public Builder o(SizeLimitType type) {
            sizeLimitType = type;
            return this;
        }

        public ImageStrategyConfig a() {
            return new ImageStrategyConfig(this);
        }
    }
}
