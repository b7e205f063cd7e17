// Stand-in for the UI kit's unified dialog: its list item kinds.
package com.taobao.uikit.extend.component.unify;

public class Dialog {
    public enum TBSimpleListItemType { NORMAL }
}
