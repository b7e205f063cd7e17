package com.r2.diablo.atlog;

/**
 * Called around each commit of a BizLogBuilder, to add or change its fields.
 */
public interface BizLogTransformer {

    void beforeCommit(BizLogBuilder builder);

    void afterCommit(BizLogBuilder builder);
}
