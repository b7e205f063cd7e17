package interceptor;

import cn.brivovia.gamemanager.modules.search.pojo.PasswordDirectDTO;
import cn.brivovia.modules.model.pojo.KeywordInfo;

/**
 * Gets a search before it is run: a keyword the server answers with a direct page (a password)
 * goes to that page instead of the results.
 */
public interface SearchActionInterceptor {

    /**
     * @return true when the search was taken over
     */
    boolean onSearchActionIntercept(KeywordInfo keywordInfo, PasswordDirectDTO directDTO);
}
