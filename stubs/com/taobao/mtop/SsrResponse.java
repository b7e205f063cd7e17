// Stand-in for the MTOP server-side-rendering SDK: a page render answer.
package com.taobao.mtop;

public class SsrResponse {
}
