package network.api;

import java.util.List;
import java.util.Map;

/**
 * 同步请求的响应
 */
public interface NetResponse {

	public int getStatusCode();

	public Map<String, List<String>> getConnHeadFields();

	public byte[] getBytedata();
}
