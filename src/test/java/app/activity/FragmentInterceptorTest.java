package app.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.r2.diablo.arch.componnent.gundamx.core.EnvironmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentInterceptorTest {

    @Test
    public void continuingInterceptedFragmentsStartsEachWithItsFlag() {
        final List<String> started = new ArrayList<>();
        FragmentInterceptor interceptor = new FragmentInterceptor() {
            @Override
            public boolean needInterceptFragment(String fragmentID, Bundle bundle) {
                return true;
            }

            @Override
            public void onInterceptFragments(String[] fragmentIDs, Bundle[] bundles) {
                continueOperation();
            }
        };
        EnvironmentImpl environment = new EnvironmentImpl();
        environment.setFragmentCenter(new FragmentCenter() {
            @Override
            public void startFragmentWithFlags(String name, Bundle bundle, int flags) {
                started.add(name + ":" + flags);
            }
        });
        interceptor.setEnvironment(environment);

        interceptor.interceptMutilFragment(new String[]{"first", "second"}, new Bundle[]{new Bundle(), new Bundle()}, new int[]{1, 2});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("first:1", "second:2"), started);
    }
}
