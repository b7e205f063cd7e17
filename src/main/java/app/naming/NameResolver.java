package app.naming;

import progress.MtopContext;

/**
 * Name resolution that reports its progress through the caller's callback.
 */
public interface NameResolver
    extends Named
{
    String resolveName( MtopContext mtopContext );
}
