package settings;

/**
 * Settings a {@link decode.FrameDecoder} decodes with; a marker type, implementations carry their own fields.
 */
public interface DecoderSettings {
}
