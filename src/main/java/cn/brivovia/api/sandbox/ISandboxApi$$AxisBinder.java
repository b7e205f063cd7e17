/*
 * Lets the axis component framework build the sandbox API: each buildAxisPoint call returns a new
 * ISandboxApiImpl, registered under that class name.
 */
package cn.brivovia.api.sandbox;

import cn.brivovia.sandbox.ISandboxApiImpl;

import com.r2.diablo.arch.componnent.axis.AxisProvider;

public final class ISandboxApi$$AxisBinder implements AxisProvider<ISandboxApi> {
  @Override
  public ISandboxApi buildAxisPoint(Class<ISandboxApi> axisPoint) {
    return new ISandboxApiImpl();
  }

  @Override
  public String getAxisPointName() {
    return "cn.brivovia.sandbox.ISandboxApiImpl";
  }
}
