/*
 * Callback contract for fetching one emoticon: a start signal, then either the fetched info or a
 * failure message.
 */
package emoticon;

import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;

public interface EmoticonFetchListener {

    void onStart();

    void onSuccess(EmoticonInfo info);

    void onFailed(String msg);

}
