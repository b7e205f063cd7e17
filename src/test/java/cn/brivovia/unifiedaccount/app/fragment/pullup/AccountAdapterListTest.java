package cn.brivovia.unifiedaccount.app.fragment.pullup;

import android.app.Application;
import android.os.Looper;

import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountAdapterListTest {

    private static GameAccountInfoBean bean(String accountId) {
        GameAccountInfoBean bean = new GameAccountInfoBean();
        bean.setAccountId(accountId);
        return bean;
    }

    @Test
    public void setAllOverShownItemsReplacesThem() throws Exception {
        AccountAdapterList list = new AccountAdapterList();
        list.setAll(Collections.singletonList(bean("a")));
        list.setAll(Arrays.asList(bean("b"), bean("c")));

        for (int i = 0; i < 300 && list.size() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).getAccountId());
        assertEquals("c", list.get(1).getAccountId());
    }
}
