package com.r2.diablo.oneprivacy.config

/**
 * 规则配置的标记接口：RuleConfig 按它的具体类型解析远端和本地的配置 JSON
 */
interface Config
