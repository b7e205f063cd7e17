/*
 * Holds the response of the client log API; getData overrides the BaseOutDo accessor and returns
 * whatever setData last stored, which is null until set.
 */
package cn.selberix.ieu.member.stat.service.mtop;

import androidx.annotation.Keep;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.ieu.member.client.log
 */
@Keep
public class MtopIeuMemberClientLogResponse extends BaseOutDo {

    private MtopIeuMemberClientLogResponseData data;

    public void setData(MtopIeuMemberClientLogResponseData data) {
        this.data = data;
    }

    @Override
    public MtopIeuMemberClientLogResponseData getData( ) {
        return this.data;
    }
}
