/*
 * Supplies a fully qualified player stub class name to the DynamicStubLoader base by overriding
 * getStubClassName; the class is marked deprecated.
 */
package com.r2.diablo.arch.component.uniformplayer.adapter.stub;

import plugin.stub.DynamicStubLoader;

@Deprecated
public class AliyunPlayerStubFactory extends DynamicStubLoader {

    @Override
    public String getStubClassName() {
        return "com.norrirel.videoplayer.stub.aliyun.AliyunPlayerStub";
    }
}
