package com.r2.diablo.sdk.passport.account.member.ui.adapter;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The switch-account list reports a newly added account as an inserted row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountHistoryAdapterTest {

    @Test
    public void addedAccountIsReportedAsInsertedAtTheTop() {
        AccountHistoryAdapter adapter = new AccountHistoryAdapter(RuntimeEnvironment.getApplication());
        List<AccountHistory> accounts = new ArrayList<>();
        accounts.add(new AccountHistory());
        accounts.add(new AccountHistory());
        adapter.setAccountHistoryList(accounts, 0);
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        adapter.addData(new AccountHistory());

        assertEquals("[0+1]", inserted.toString());
    }
}
