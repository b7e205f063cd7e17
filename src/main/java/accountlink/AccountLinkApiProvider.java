/*
 * Lazily builds one shared AccountLinkMtopApi implementation through DiablobaseData on the first
 * call, and returns that same object on later calls.
 */
package accountlink;

import com.r2.diablo.base.data.DiablobaseData;

public class AccountLinkApiProvider {
    private volatile static AccountLinkMtopApi api;

    public static synchronized AccountLinkMtopApi getApi(){
        if(api ==null){
            api = DiablobaseData.getInstance().createMTopInterface(AccountLinkMtopApi.class);
        }
        return api;
    }
}
