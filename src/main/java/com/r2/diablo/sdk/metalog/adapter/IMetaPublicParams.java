package com.r2.diablo.sdk.metalog.adapter;

import java.util.Map;

/**
 * Public parameters added to every metalog entry: static ones read once, dynamic ones per entry,
 * plus extras set by the business.
 */
public interface IMetaPublicParams {

    void setExtra(Map<String, String> extra);

    Map<String, String> getDynamicPublicParams();

    Map<String, String> getStaticPublicParams();
}
