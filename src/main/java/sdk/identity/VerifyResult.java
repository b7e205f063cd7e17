package sdk.identity;

/**
 * What an identity check is started from, as ActivityHandler takes it.
 */
public class VerifyResult {
}
