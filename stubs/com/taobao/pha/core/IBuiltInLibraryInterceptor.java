// Stand-in for the PHA (progressive hybrid app) container SDK: answers requests for scripts the container ships itself.
package com.taobao.pha.core;

public interface IBuiltInLibraryInterceptor {
    /** the script for the url, or null when it is not a built-in library */
    String getLibrary(String url);
}
