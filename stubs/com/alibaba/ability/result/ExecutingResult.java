// Stand-in for the mega ability SDK: an intermediate result of an ability call.
package com.alibaba.ability.result;

public class ExecutingResult {
}
