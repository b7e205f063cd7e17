package com.r2.diablo.arch.component.oss.wrapper;

import java.io.File;

/**
 * Names the object a file is uploaded as.
 */
public interface ObtainObjectIdProvider {

    String obtainObjectId(File file);
}
