package app.naming;

import progress.ProgressCallback;

/**
 * Name resolution that reports its progress through the caller's callback.
 */
public interface NameResolver
    extends Named
{
    String resolveName( ProgressCallback progressCallback );
}
