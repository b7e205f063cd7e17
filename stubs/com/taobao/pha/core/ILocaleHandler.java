// Stand-in for the PHA (progressive hybrid app) container SDK: the app's language for pages.
package com.taobao.pha.core;

public interface ILocaleHandler {
    String getLocale();
}
