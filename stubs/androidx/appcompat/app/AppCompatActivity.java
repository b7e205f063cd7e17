// Stand-in for androidx.appcompat.app.AppCompatActivity: on API 35 the framework activity does what appcompat
// backported, so it is the FragmentActivity as it is.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
