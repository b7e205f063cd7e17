package com.ali.money.shield.sdk.cleaner;

public final class R {

    private R() {} // 防止被实例化

    public static final class xml { // 每个xml下面都是一个个常量定义

        private xml() {} // 防止被实例化

        public final static int backup_rules = 2131886086;
    }
}
