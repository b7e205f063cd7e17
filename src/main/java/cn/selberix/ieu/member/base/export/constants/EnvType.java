package cn.selberix.ieu.member.base.export.constants;

/**
 * Server environment of the member SDK.
 */
public enum EnvType {
    DAILY,
    PRE,
    PROD
}
