// Stand-in for the MTOP server-side-rendering SDK: a page render request.
package com.taobao.mtop;

public class SsrRequest {
}
