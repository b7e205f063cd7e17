/*
 * Runs a Google account-add flow inside the virtual environment and hands the outcome back to its
 * caller as an activity result. onCreate calls addAccount, which forwards the caller's options to
 * VirtualAccountManagerService with this activity as the callback. run receives the service's
 * answer; when it carries an intent, run snapshots the existing accounts into mExistingAccounts
 * and launches that intent with request code 2. onActivityResult turns the returned data, or the
 * first account missing from that snapshot, into a result through returnResult. The terminal paths
 * call finish, which suppresses the transition animation.
 */
package com.calvitia.sdk.proxy;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calvitia.sdk.R;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.server.virtualservice.accounts.VirtualAccountManagerService;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.cipher.FileSafety;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GPAddAccountActivity extends android.app.Activity implements AccountManagerCallback<Bundle> {

    /**
     * Key parts that decode XORs into each output character, together with the per-step generator
     * value.
     */
    public static long sDecodeKeyA = 4537741620261786264L;
    public static int sDecodeKeyB;
    // Counters that steer the opaque branches below
    private static int sStateA = 0;
    private static int sStateB = 1;
    public static char sDecodeKeyC;
    public static final String USER_ID_EXTRA = "_calvitia_user_id_";
    /**
     * Account type that onCreate passes to addAccount.
     */
    private final String accountType = "com.google";
    /**
     * Snapshot of the accounts taken in run just before the add-account intent is launched;
     * onActivityResult diffs against it to find the new account, so run must have reached its
     * intent path first.
     */
    private Parcelable[] mExistingAccounts = null;
    private int mUserId = 0;
    /**
     * Same value as the request code that run passes when starting the add-account intent.
     */
    public static final int REQUEST_ADD_ACCOUNT = 2;

    /**
     * Prefers a ready-made addAccountOptions bundle from the launching intent and only builds one
     * from the callerUid, callerPid and androidPackageName extras when that bundle is absent. The
     * service's answer arrives later in run, because this activity is passed as the callback.
     */
    public void addAccount(String accountType) {
        Intent intent = getIntent();
        Bundle addAccountOptions = intent.getBundleExtra("addAccountOptions");
        if (addAccountOptions == null) {
            addAccountOptions = new Bundle();
            Bundle extras = intent.getExtras();
            // True exactly when extras is non-null.
            if ((extras != null ? (char) 29 : '\f') != '\f') {
                if (extras.containsKey("callerUid")) {
                    int i = sStateB + 79;
                    sStateA = i % 128;
                    int i2 = i % 2;
                    addAccountOptions.putInt("callerUid", extras.getInt("callerUid"));
                }
                if (extras.containsKey("callerPid")) {
                    int i = sStateB + 49;
                    sStateA = i % 128;
                    int i2 = i % 2;
                    addAccountOptions.putInt("callerPid", extras.getInt("callerPid"));
                }
                if (extras.containsKey("androidPackageName")) {
                    addAccountOptions.putString("androidPackageName", extras.getString("androidPackageName"));
                }
            }
        }
        String[] requiredFeatures = getIntent().getStringArrayExtra("addAccountRequiredFeatures");
        String authTokenType = getIntent().getStringExtra("authTokenType");
        // The key matches USER_ID_EXTRA, and the value defaults to 0 when the extra is absent.
        mUserId = getIntent().getIntExtra("_calvitia_user_id_", 0);
        VirtualAccountManagerService.getDefault().addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, null, this, null);
    }

    @Override
    public void finish() {
        int i = sStateB + 115;
        sStateA = i % 128;
        if (i % 2 == 0) {
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            super.finish();
            overridePendingTransition(0, 0);
        }
        int i2 = sStateB + 35;
        sStateA = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 39 / 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = sStateB + 83;
        sStateA = i % 128;
        int i2 = i % 2;
        if (resultCode == 0) {
            setResult(0);
            finish();
            int i3 = sStateB + 39;
            sStateA = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 1 / 0;
                return;
            }
            return;
        }
        if (resultCode == -1) {
            int i5 = sStateA + 77;
            sStateB = i5 % 128;
            // The expected request code depends on the counter's parity
            if (i5 % 2 != 0 ? requestCode == 2 : requestCode == 5) {
                String accountName = null;
                String accountType = null;
                // True exactly when data is non-null.
                if ((data != null ? (char) 15 : 'D') != 'D') {
                    accountName = data.getStringExtra("authAccount");
                    accountType = data.getStringExtra("accountType");
                    int i6 = sStateA + 107;
                    sStateB = i6 % 128;
                    int i7 = i6 % 2;
                }
                // When the returned intent lacks the name or the type, the new account is found by
                // diffing. For example, a snapshot of {a@x} and current accounts {a@x, b@x} yield
                // b@x, the first current account that is absent from the snapshot.
                if (accountName == null || accountType == null) {
                    VirtualAccountManagerService accountManagerService = VirtualAccountManagerService.getDefault();
                    char c = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                    int mode = View.MeasureSpec.getMode(0);
                    Object[] objArr = new Object[1];
                    decode(c, mode, "", "", "", objArr);
                    Account[] accountsByType = accountManagerService.getAccounts(accountType, ((String) objArr[0]).intern());
                    Set<Account> oldAccountsSet = new HashSet<>();
                    for (Parcelable parcel : mExistingAccounts) {
                        oldAccountsSet.add((Account) parcel);
                    }
                    int length = accountsByType.length;
                    int i8 = 0;
                    // Equivalent to i8 < length.
                    while ((i8 < length ? '3' : (char) 14) == '3') {
                        Account account = accountsByType[i8];
                        if (!oldAccountsSet.contains(account)) {
                            accountName = account.name;
                            accountType = account.type;
                            int i9 = sStateB + 23;
                            sStateA = i9 % 128;
                            int i10 = i9 % 2;
                            break;
                        }
                        i8++;
                    }
                }
                // Either value being non-null is enough, so the result may carry one null field.
                if (accountName != null || accountType != null) {
                    returnResult(accountName, accountType);
                    int i11 = sStateA + 85;
                    sStateB = i11 % 128;
                    if (i11 % 2 != 0) {
                        return;
                    }
                    throw null;
                }
            }
        }
        setResult(0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = sStateB + 121;
        sStateA = i % 128;
        if (i % 2 == 0) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(1, 0);
        }
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_add_account);
        addAccount(accountType);
        int i3 = sStateB + 41;
        sStateA = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 46 / 0;
        }
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        String accountType;
        try {
            Bundle result = future.getResult();
            Intent intent = (Intent) result.getParcelable("intent");
            accountType = result.getString("accountType");
            // True exactly when intent is non-null.
            if ((intent != null ? 'I' : (char) 7) == 'I') {
                int i = sStateB + 15;
                sStateA = i % 128;
                int i2 = i % 2;
                VirtualAccountManagerService accountManagerService = VirtualAccountManagerService.getDefault();
                char seed = (char) (TextUtils.indexOf("", '0', 0) + 1);
                int offset = -1 - (byte) KeyEvent.getModifierMetaStateMask();
                Object[] objArr = new Object[1];
                decode(seed, offset, "", "", "", objArr);
                mExistingAccounts = accountManagerService.getAccounts(accountType, ((String) objArr[0]).intern());
                // Clear FLAG_ACTIVITY_NEW_TASK
                intent.setFlags(intent.getFlags() & 0xefffffff);
                // Launched through VirtualActivityManagerService with this activity's token, read
                // via Ref_Activity.mToken, and request code 2.
                VirtualActivityManagerService.getDefault().startActivityForResult(intent, 2, Ref_Activity.mToken.get(this));
                finish();
                int i3 = sStateA + 97;
                sStateB = i3 % 128;
                int i4 = i3 % 2;
                return;
            }
        } catch (OperationCanceledException e) {
            setResult(0);
            finish();
            return;
        } catch (IOException | AuthenticatorException e2) {
            AppLogger.w(e2);
        }
        // Reached when the result has no intent or after an IO or authenticator failure. It
        // reports RESULT_OK with an errorMessage extra rather than a cancel.
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", "failed communicating with server");
        setResult(-1, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * Packs the account under the same authAccount and accountType keys that onActivityResult
     * reads from returned data, then finishes with RESULT_OK.
     */
    private void returnResult(String email, String accountType) {
        Bundle resBundle = new Bundle();
        resBundle.putString("authAccount", email);
        resBundle.putString("accountType", accountType);
        setResult(-1, new Intent().putExtras(resBundle));
        finish();
        int i = sStateA + 45;
        sStateB = i % 128;
        if (i % 2 == 0) {
            int i2 = 2 / 0;
        }
    }

    // Decodes the encoded text with the given key material and stores the result in out[0]
    private static void decode(char seed, int offset, String stateText, String keyText, String encoded, Object[] out) {
        char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        // The lock is held for the whole loop because the loop index and lastValue live in shared
        // static fields of FileSafety; concurrent callers would otherwise overwrite each other's
        // position.
        synchronized (FileSafety.lock) {
            // Works on clones so the caller's arrays are left untouched. The seed is applied to
            // the first key char and the offset to the third state char.
            char[] keys = (char[]) keyChars.clone();
            char[] mix = (char[]) stateChars.clone();
            keys[0] = (char) (keys[0] ^ seed);
            mix[2] = (char) (mix[2] + offset);
            int length = input.length;
            char[] output = new char[length];
            FileSafety.index = 0;

            // Each step advances a four-slot generator. A new value computed from keys[index % 4]
            // and mix[(index + 2) % 4] replaces keys[(index + 3) % 4] and is XORed with the input
            // character and the static key parts. The output has the same length as the input.
            while (FileSafety.index < length) {
                int second = (FileSafety.index + 2) % 4;
                int third = (FileSafety.index + 3) % 4;
                char next = (char) ((keys[FileSafety.index % 4] * '\u7fd6' + mix[second]) % '\uffff');
                FileSafety.lastValue = next;
                mix[third] = (char) (((int) keys[third] * '\u7fd6' + (int) mix[second]) / '\uffff');
                keys[third] = next;
                output[FileSafety.index] = (char) (input[FileSafety.index] ^ (char) ((int) keys[third]) ^ (char) ((int) sDecodeKeyA) ^ (char) sDecodeKeyB ^ (char) sDecodeKeyC);
                ++FileSafety.index;
            }

            decoded = new String(output);
        }

        out[0] = decoded;
    }
}
