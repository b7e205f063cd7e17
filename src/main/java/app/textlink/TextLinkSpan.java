/*
 * A TouchableSpan that also carries a string value set and read by callers.
 */
package app.textlink;

import cn.brivovia.gamemanager.business.common.ui.touchspan.TouchableSpan;

public class TextLinkSpan extends TouchableSpan {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
