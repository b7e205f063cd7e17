// Stand-in for the socketcraft WebSocket library's protocol draft (RFC 6455). It only names the
// protocol a client speaks; wsclient.BaseWebSocket speaks RFC 6455 through OkHttp.
package com.alipay.android.phone.mobilesdk.socketcraft.drafts;

public class a_2 {
}
