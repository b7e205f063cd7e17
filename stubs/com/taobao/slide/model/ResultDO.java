// Stand-in for the Slide remote-resource push SDK: the resources pushed under one tag.
package com.taobao.slide.model;

import java.util.List;

public class ResultDO {
    public List<PayloadDO> resources;
}
