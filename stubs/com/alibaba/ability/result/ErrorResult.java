// Stand-in for the mega ability SDK: the failure of an ability call.
package com.alibaba.ability.result;

public class ErrorResult {
}
