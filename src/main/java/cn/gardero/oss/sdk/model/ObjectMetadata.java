package cn.gardero.oss.sdk.model;

/**
 * Metadata of an OSS object (content type, length, user headers); requests start with an empty one.
 */
public class ObjectMetadata {
}
