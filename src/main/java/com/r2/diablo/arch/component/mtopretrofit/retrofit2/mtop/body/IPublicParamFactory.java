package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.body;

/**
 * Makes the value of one public param, anew for each request.
 */
public interface IPublicParamFactory {

    Object createPublicParam();
}
