package pullup;

import android.content.Context;

public interface PullupSource {
    String TYNY_URL_HOST = "";

    /**
     * 提供者是否可用，不可用，将采用默认源
     *
     * @param context
     * @return
     */
    boolean isAvailable(Context context);

    /**
     * 提供拉起渠道
     *
     * @param context
     * @return
     */
    String getPullup(Context context);

    /**
     * 默认渠道
     *
     * @return
     */
    String getDefaultPullup();
}
