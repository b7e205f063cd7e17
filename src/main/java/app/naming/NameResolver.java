package app.naming;

import progress.MtopContext;

/**
 * Name resolution from the state of one mtop call.
 */
public interface NameResolver
    extends Named
{
    String resolveName( MtopContext mtopContext );
}
