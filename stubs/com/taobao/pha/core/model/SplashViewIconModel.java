// Stand-in for the PHA (progressive hybrid app) container SDK: one icon of an app's splash view.
package com.taobao.pha.core.model;

import java.io.Serializable;

public class SplashViewIconModel implements Serializable {
    public String url;
    public int width;
    public int height;
}
