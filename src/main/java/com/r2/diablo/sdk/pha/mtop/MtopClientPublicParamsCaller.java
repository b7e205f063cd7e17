package com.r2.diablo.sdk.pha.mtop;

import java.util.HashMap;

/**
 * Gives the public parameters (headers) every mtop request of a page carries.
 */
public interface MtopClientPublicParamsCaller {

    HashMap<String, String> getPublicParams();
}
