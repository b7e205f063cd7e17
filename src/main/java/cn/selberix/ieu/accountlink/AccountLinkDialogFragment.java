package cn.selberix.ieu.accountlink;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;

/**
 * Stand-in for the account-link SDK's dialog page (linking a game account needs the sign-in
 * service). Pages check its name so that it does not cover the page beneath it.
 */
public class AccountLinkDialogFragment extends BaseDialogFragment {
}
