// Stand-in for the mega ability SDK: the hub of middlewares around ability calls.
package com.alibaba.ability.middleware;

public interface IMiddlewareHub {
}
