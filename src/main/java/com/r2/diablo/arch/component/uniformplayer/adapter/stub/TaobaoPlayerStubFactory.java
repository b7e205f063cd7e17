/*
 * Overrides getStubClassName so the DynamicStubLoader base receives a second, different fully
 * qualified player stub class name; also deprecated.
 */
package com.r2.diablo.arch.component.uniformplayer.adapter.stub;

import plugin.stub.DynamicStubLoader;

@Deprecated
public class TaobaoPlayerStubFactory extends DynamicStubLoader {

    @Override
    public String getStubClassName() {
        return "com.norrirel.videoplayer.stub.taobao.TaobaoPlayerStub";
    }
}
