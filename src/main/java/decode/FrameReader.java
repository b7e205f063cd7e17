package decode;

/**
 * Reader a {@link FrameDecoder} takes its frames from; a marker type, implementations carry their own members.
 */
public interface FrameReader {
}
