package intercept;

import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.PasswordDirectDTO;

/**
 * Gets a search of the new search pages before it is run: a keyword the server answers with a
 * direct page (a password) goes to that page instead of the results.
 */
public interface SearchInterceptor {

    /**
     * @return true when the search was taken over
     */
    boolean onSearchActionIntercept(KeywordInfo info, PasswordDirectDTO dto);
}
