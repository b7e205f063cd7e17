package conversion;

/**
 * What a {@link convert.Converter} returns for one call; a marker type, implementations carry their own fields.
 */
public interface ConversionResult {
}
