/*
 * Fills an AccountDataResult from the cached recommended accounts through
 * PullupCacheViewModel.loadUcidHistory, but only while it holds no accounts yet. Once a load
 * starts, process returns 3 and the callback finishes the task through completeTask.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.model;

import cn.brivovia.accountsdk.core.network.bean.response.QueryGameRecommendAccountsRespDTO;

import account.data.AccountDataResult;
import app.CollectionUtils;
import work.Work;

public class LoadUcidCacheTask extends Work<AccountDataResult> {
    public LoadUcidCacheTask() {
        super("LoadUcidCacheWorkTask");
    }

    @Override
    public int process(AccountDataResult param) {
        // 已有账号列表时不读取缓存
        if (!CollectionUtils.isEmpty(param.getPrimaryAccounts())) {
            return 0;
        }
        if (!CollectionUtils.isEmpty(param.getSecondaryAccounts())) {
            return 0;
        }

        final AccountDataResult result = param;

        PullupCacheViewModel viewModel = new PullupCacheViewModel();

        viewModel.loadUcidHistory(new PullupCacheViewModel.HistoryCallback() {
            @Override
            public void onResult(QueryGameRecommendAccountsRespDTO dto) {
                // Works like the game-account task, except the tag is cache1. A null result still
                // ends in succeed, with the lists left as they were.
                if (dto != null) {
                    result.setPrimaryAccounts(dto.getGameAccountInfoList());

                    result.setSecondaryAccounts(dto.getNoGameAccountInfoList());

                    result.setDataType("cache1");
                }

                LoadUcidCacheTask.completeTask(LoadUcidCacheTask.this);
            }
        });

        // 任务在回调中结束
        return 3;
    }

    public static void completeTask(LoadUcidCacheTask task) {
        task.succeed();
    }
}
