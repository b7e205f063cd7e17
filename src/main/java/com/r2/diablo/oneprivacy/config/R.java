package com.r2.diablo.oneprivacy.config;

public final class R {

    private R() {
    }

}
