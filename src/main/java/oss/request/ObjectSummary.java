package oss.request;

/**
 * One object of a {@link ListObjectsResult}.
 */
public class ObjectSummary {
}
