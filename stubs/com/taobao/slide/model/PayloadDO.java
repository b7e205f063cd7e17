// Stand-in for the Slide remote-resource push SDK: one pushed resource.
package com.taobao.slide.model;

public class PayloadDO {
    public String extra;
}
