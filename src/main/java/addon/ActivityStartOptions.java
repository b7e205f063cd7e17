package addon;

import android.os.Bundle;

/**
 * Options of an activity started in the sandbox (the ActivityOptions bundle).
 */
public class ActivityStartOptions {

    private Bundle options;

    public Bundle getOptions() {
        return options;
    }

    public void setOptions(Bundle options) {
        this.options = options;
    }
}
