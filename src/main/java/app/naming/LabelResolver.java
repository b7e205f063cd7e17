package app.naming;

import progress.MtopContext;

/**
 * Label resolution from the state of one mtop call.
 */
public interface LabelResolver
    extends Named
{
    String resolveLabel( MtopContext mtopContext );
}
