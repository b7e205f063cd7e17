/*
 * Looks up channel values by key through ZipCommentChannelReader.getChannelValue. That method
 * caches the first parsed comment for the whole process, so the apk path passed on the first call
 * decides what every later call returns.
 */
package app.channel;

public final class ChannelFacade {

    public static String getChannel(String apkPath) {
        return getChannelValue(apkPath, ChannelKeys.KEY_CHANNEL, null);
    }

    /**
     * The state, if not null, receives a copy of the shared read outcome, including on cached
     * calls.
     */
    public static String getChannelWithState(String apkPath, ZipCommentChannelReader.ChannelReadState state) {
        return getChannelValue(apkPath, ChannelKeys.KEY_CHANNEL, state);
    }

    private static String getChannelValue(String apkPath, String key, ZipCommentChannelReader.ChannelReadState readInfo) {
        return ZipCommentChannelReader.getChannelValue(apkPath, key, readInfo);
    }

    public static String getPullupChannel(String apkPath) {
        return getChannelValue(apkPath, ChannelKeys.KEY_PULLUP, null);
    }

    /**
     * Keys looked up in the parsed comment parameters.
     */
    public static class ChannelKeys {
        public static final String KEY_CHANNEL = "c";
        public static final String KEY_PULLUP = "pullup";

        private ChannelKeys() {
        }
    }


}
