package mtoprequest;

import android.content.Context;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Blocking MTOP calls without parameters: version 1.0, an empty data object, POST.
 */
public final class MtopRequestHelper {

    private MtopRequestHelper() {
    }

    public static MtopResponse request(Context context, String apiName) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion("1.0");
        mtopRequest.setData("{}");
        MtopBuilder builder = new MtopBuilder(Mtop.instance(context), mtopRequest);
        builder.mtopProp.method = MethodEnum.POST;
        return builder.syncRequest();
    }
}
