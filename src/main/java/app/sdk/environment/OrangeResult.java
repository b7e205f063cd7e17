/*
 * Plain holder for one flag telling whether an orange config exists.
 */
package app.sdk.environment;

public class OrangeResult {

    public boolean orangeExist;
}
