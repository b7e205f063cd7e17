/*
 * Each rule exposes a string key; caches and lookups index rules by it.
 */
package com.r2.diablo.oneprivacy.config

/**
 * 规则项主键
 */
interface RuleItem {
    val key: String
}
