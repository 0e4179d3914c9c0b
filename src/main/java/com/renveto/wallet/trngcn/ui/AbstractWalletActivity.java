/*
 * An empty base class for the wallet's activities; it adds nothing to Activity.
 */
package com.renveto.wallet.trngcn.ui;

import android.app.Activity;

public abstract class AbstractWalletActivity extends Activity {
}
