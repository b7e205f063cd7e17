// Stand-in for the PHA (progressive hybrid app) container SDK: serves resources of an offline package.
package com.taobao.pha.core.tabcontainer;

public interface IPackageResourceHandler {
    /** the resource for the url, or null when no package holds it */
    byte[] getResource(String url);
}
