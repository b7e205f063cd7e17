// Stand-in for the Taobao sign-in (member) SDK: its MTOP request service registered on an Mtop instance.
package com.ali.user.open.mtop.rpc;

public class UccTaobaoMtopImpl {
}
