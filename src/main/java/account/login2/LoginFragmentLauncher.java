/*
 * Attaches an AvatarPickerFragment to the host activity when a page is created.
 */
package account.login2;

import android.app.Activity;

import account.login3.PageCreateListener;
import avatar.AvatarPickerFragment;

public class LoginFragmentLauncher implements PageCreateListener {
    @Override
    public void onPageCreated(Activity host) {
        AvatarPickerFragment fr = new AvatarPickerFragment();
        fr.setHostContext(host);
        // The fragment is added without a container view under an empty tag, and committed
        // allowing state loss so the commit still runs after the activity has saved its state.
        host.getFragmentManager().beginTransaction().add(fr, "").commitAllowingStateLoss();
    }

}
