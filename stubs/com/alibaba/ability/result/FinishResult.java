// Stand-in for the mega ability SDK: the final result of an ability call.
package com.alibaba.ability.result;

public class FinishResult {
}
