/*
 * Marker interface with no members, used as the result type of frame decoding.
 */
package decode;

public interface DecodeResult {
}
