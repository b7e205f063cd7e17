package com.r2.diablo.base;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Collections;
import java.util.List;

/**
 * 组件注册器，向 Diablobase 注册 core 库的版本信息。
 */
public class DiablobaseCommonRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.<Component<?>>singletonList(
                LibraryVersionComponent.create("diablo-core", "1.0.6.22-202312251738-SNAPSHOT"));
    }
}
