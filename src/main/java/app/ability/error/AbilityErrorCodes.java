/*
 * Integer error codes for ability operations, numbered consecutively from 11100, one code per
 * failure case.
 */
package app.ability.error;

public class AbilityErrorCodes {
    public static final int ABILITY_ERROR_CODE_USER_CONTEXT_IS_NULL = 11100;
    public static final int ABILITY_ERROR_CODE_INSERT_ITEMS = 11101;
    public static final int ABILITY_ERROR_CODE_SCROLL_TO_ANCHOR_BY_ID = 11102;
    public static final int ABILITY_ERROR_CODE_REMOVE = 11103;
}
