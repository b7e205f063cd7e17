// Stand-in for the PHA (progressive hybrid app) container SDK: one page of a PHA app as its manifest describes it.
package com.taobao.pha.core.model;

public class PageModel {
}
