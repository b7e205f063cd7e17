package conversion;

/**
 * What a {@link convert.Converter2} returns for one call; a marker type, implementations carry their own fields.
 */
public interface ConversionResult {
}
