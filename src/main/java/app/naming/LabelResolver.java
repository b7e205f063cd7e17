package app.naming;

import progress.MtopContext;

/**
 * Label resolution that reports its progress through the caller's callback.
 */
public interface LabelResolver
    extends Named
{
    String resolveLabel( MtopContext mtopContext );
}
