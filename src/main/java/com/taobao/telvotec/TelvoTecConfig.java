package com.taobao.telvotec;

/** Where the offline packages and their config are fetched, and how often the config is renewed. */
public class TelvoTecConfig {
    public String configPrefixRelease;
    public String zipPrefixRelease;
    public double configUpdateInterval;
}
