/*
 * Fills a shared AccountDataResult from the cached game-account recommendations for the logged-in
 * user and the current game, using PullupCacheViewModel.loadGameAccountHistory. process starts the
 * load and returns 3, and the task completes only when the callback calls completeTask, which
 * calls succeed.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.model;

import cn.brivovia.accountsdk.core.network.bean.response.QueryGameRecommendAccountsRespDTO;

import account.data.AccountDataResult;
import work.Work;

public class LoadGameAccountCacheTask extends Work<AccountDataResult> {
    public LoadGameAccountCacheTask() {
        super("LoadGameAccountCacheWorkTask");
    }

    @Override
    public int process(AccountDataResult param) {
        final AccountDataResult result = param;

        PullupCacheViewModel viewModel = new PullupCacheViewModel();

        viewModel.loadGameAccountHistory(new PullupCacheViewModel.HistoryCallback() {
            @Override
            public void onResult(QueryGameRecommendAccountsRespDTO dto) {
                // A null result leaves both lists untouched, and the task still succeeds below. A
                // non-null result overwrites both lists, whatever they held, and tags the data
                // cache2.
                if (dto != null) {
                    result.setPrimaryAccounts(dto.getGameAccountInfoList());

                    result.setSecondaryAccounts(dto.getNoGameAccountInfoList());

                    result.setDataType("cache2");
                }

                LoadGameAccountCacheTask.completeTask(LoadGameAccountCacheTask.this);
            }
        });

        // 任务在回调中结束
        return 3;
    }

    public static void completeTask(LoadGameAccountCacheTask task) {
        task.succeed();
    }
}
