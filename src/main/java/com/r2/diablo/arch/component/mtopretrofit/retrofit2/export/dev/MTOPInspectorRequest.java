/*
 * Adapts an outgoing network request into the request view of Stetho's inspector, so the developer
 * tools can show its id, a shortened name, URL, method, headers and body. Headers go to the
 * MTOPInspectorHeaders superclass at construction. The body bytes are captured then too, but they
 * are only reshaped when Stetho calls body(). For requests that JsonHeaderUtil.isMtopRefer
 * accepts, body() turns form-encoded bodies into readable JSON before handing them to the
 * RequestBodyHelper.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.util.JsonHeaderUtil;

import anet.channel.request.a_2;

import com.facebook.stetho.inspector.network.NetworkEventReporter;
import com.facebook.stetho.inspector.network.RequestBodyHelper;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class MTOPInspectorRequest extends MTOPInspectorHeaders implements NetworkEventReporter.InspectorRequest {
    private final a_2 mRequest;
    private final String mRequestId;
    /**
     * Raw body bytes taken from the request at construction; body() replaces them with the
     * reformatted bytes.
     */
    private byte[] mBody;
    private RequestBodyHelper mRequestBodyHelper;

    public MTOPInspectorRequest(
        String requestId,
        a_2 request,
        RequestBodyHelper bodyHelper) {
        super(JsonHeaderUtil.toPairList(request.g()));
        mRequestId = requestId;
        mRequest = request;
        mRequestBodyHelper = bodyHelper;
        mBody = request.d();
    }

    @Override
    public String id() {
        return mRequestId;
    }

    @Override
    public String friendlyName() {
        String path =  mRequest.p().getPath();
        if (JsonHeaderUtil.isMtopRefer(mRequest)) {
            // Strips a version segment such as "/1.0/" and then "gw/", so a path
            // "/gw/mtop.a.b/1.0/" first becomes "/gw/mtop.a.b" and then "/mtop.a.b".
            path = path.replaceAll("\\/[0-9]+\\.[0-9]+\\/", "");
            path = path.replaceAll("gw/", "");
        }
        return path;
    }

    @Nullable
    @Override
    public Integer friendlyNameExtra() {
        return null;
    }

    @Override
    public String url() {
        return mRequest.q();
    }

    @Override
    public String method() {
        return mRequest.k();
    }

    @Override
    public byte[] body() throws IOException {
        if (mBody == null) {
            return null;
        }
        if(JsonHeaderUtil.isMtopRefer(mRequest)) {
            try {
                // The body is URL-decoded and a leading "data=" is dropped so the rest can be
                // parsed as a JSON object. If that parse or the "ngMeta" lookup throws
                // (JSONObject.getString throws when the key is absent), the stack trace is printed
                // and mBody keeps its raw bytes.
                String jsonBody = new String(mBody);
                jsonBody = URLDecoder.decode(jsonBody);
                jsonBody = jsonBody.replaceAll("^data=","");
                JSONObject jsonObject = new JSONObject(jsonBody);
                String mtopMetaDataStr = jsonObject.getString("ngMeta");
                // The ngMeta value arrives as a JSON string; replacing it with the parsed object
                // makes it print as nested JSON instead of one escaped string.
                if (!TextUtils.isEmpty(mtopMetaDataStr)) {
                    JSONObject metaDataObj = new JSONObject(mtopMetaDataStr);
                    jsonObject.put("ngMeta", metaDataObj);
                    jsonBody = jsonObject.toString();
                }
                mBody = JsonHeaderUtil.prettyPrintJson(jsonBody).getBytes("UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs for every request, so bodies that did not match are pretty-printed too. The bytes
        // then go through a sink chosen by the request's Content-Encoding header, and Stetho's
        // display form of the body is returned.
        mBody = JsonHeaderUtil.prettyPrintJsonBytes(mBody);
        mRequestBodyHelper.createBodySink(firstHeaderValue("Content-Encoding")).write(mBody);
        return mRequestBodyHelper.getDisplayBody();
    }
}
