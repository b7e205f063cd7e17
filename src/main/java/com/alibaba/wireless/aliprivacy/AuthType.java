package com.alibaba.wireless.aliprivacy;

/** The kinds of permission AliPrivacyCore maps to manifest permissions. */
public enum AuthType {
    CAMERA, MICROPHONE, SMS, SENSORS, PHONE, LOCATION, STORAGE, CALENDAR, CONTACTS, ALBUM
}
