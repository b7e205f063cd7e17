/*
 * Binds five service methods to fixed proxies, with each method name decrypted from a string at
 * bind time. Three names get a MethodProxies.FixedResult built with 0, and the other two get a
 * MethodProxies.DefaultResult. decrypt runs a 16-round, TEA-style decryption over pairs of 16-bit
 * characters using k1 to k4, then cuts the output to the requested length. It holds the
 * TeaCipherState lock, because the pair position is a shared static field.
 */
package com.calvitia.sdk.hooks;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

public class ServiceStubHook extends SimpleServiceHook {
    private static int state = 1;
    private static int counter = 0;


    //TEA算法所需的固定参数
    public static char k1 = 13774;
    public static char k2 = 32587;
    public static char k3 = 40354;
    public static char k4 = 53702;

    public ServiceStubHook(Object base) {
        super(base);
    }

    // 核心解密方法：str 为密文，length 为结果长度，结果写入 out[0]
    private static void decrypt(String str, int length, Object[] out) {
        char[] source = str != null ? str.toCharArray() : null;
        String decryptedResult;
        synchronized (TeaCipherState.lock) {
            char[] buffer = new char[source.length];
            TeaCipherState.pos = 0;

            // TEA 算法循环，每次处理两个字符
            while (TeaCipherState.pos < source.length) {
                char v0 = source[TeaCipherState.pos];
                char v1 = source[TeaCipherState.pos + 1];

                int sum = 58224; // 初始累加值
                for (int i = 0; i < 16; i++) {
                    // The compound subtraction narrows back to char, so every round wraps modulo
                    // 65536 no matter how large the int intermediate becomes.
                    v1 -= (v0 + sum) ^ ((v0 << 4) + k2) ^ ((v0 >>> 5) + k1);
                    v0 -= (v1 + sum) ^ ((v1 << 4) + k4) ^ ((v1 >>> 5) + k3);
                    // sum stays an int and is not wrapped. It only enters the rounds added to a
                    // char value whose result is then narrowed.
                    sum -= 40503;
                }

                buffer[TeaCipherState.pos] = v0;
                buffer[TeaCipherState.pos + 1] = v1;

                // 移动到下一组
                TeaCipherState.pos += 2;
            }

            // 构造最终字符串
            decryptedResult = new String(buffer, 0, length);
        }
        out[0] = decryptedResult;
    }


    @Override
    public void onBindMethods() {
        MethodProxies.FixedResult p;
        p = new MethodProxies.FixedResult(0);

        Object[] out = new Object[1];
        decrypt("", (Process.myPid() >> 22) + 23, out);
        // The interned decrypted name is the key under which the proxy is registered, so a wrong
        // length here changes which method gets the fixed result.
        this.addMethodProxy(((String) out[0]).intern(), p);

        p = new MethodProxies.FixedResult(0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] out1 = new Object[1];
        decrypt("", (elapsedRealtime < 0 ?
                -1 : (elapsedRealtime == 0 ?
                0 : 1)) + 10, out1);
        this.addMethodProxy(((String) out1[0]).intern(), p);

        p = new MethodProxies.FixedResult(0);
        int length = 26 + TextUtils.getOffsetAfter("", 0);
        Object[] out2 = new Object[1];
        decrypt("", length, out2);
        this.addMethodProxy(((String) out2[0]).intern(), p);

        // These last two names are registered with DefaultResult handlers instead of
        // FixedResult(0).
        MethodProxies.DefaultResult result = new MethodProxies.DefaultResult();
        int length2 = 20 -
                Process.getGidForName("");
        Object[] out3 = new Object[1];
        decrypt("", length2, out3);
        this.addMethodProxy(((String) out3[0]).intern(),
                result);

        MethodProxies.DefaultResult result1 = new MethodProxies.DefaultResult();
        int length3 =
                24 + TextUtils.getTrimmedLength("");
        Object[] out4 = new Object[1];
        decrypt("", length3, out4);
        this.addMethodProxy(((String) out4[0]).intern(),
                result1);

        int next = counter + 119;
        state = next % 128;
        int check = next % 2;
    }
}
