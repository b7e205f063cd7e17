package cn.selberix.ieu.member.stat.service.mtop;

import androidx.annotation.Keep;

/**
 * mtop.ieu.member.client.log: the log lines as one JSON string.
 */
@Keep
public class MtopIeuMemberClientLogRequest {

    public String API_NAME = "mtop.ieu.member.client.log";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    private String clientLogRequestDTO = null;

    public String getClientLogRequestDTO() {
        return clientLogRequestDTO;
    }

    public void setClientLogRequestDTO(String clientLogRequestDTO) {
        this.clientLogRequestDTO = clientLogRequestDTO;
    }
}
