package session;

/**
 * Makes the remote object key of an upload from a key prefix (null for none) and the file name;
 * an empty key means the directory is not authorised.
 */
public interface KeyResolver {

    String resolveKey(String keyPrefix, String fileName);
}
