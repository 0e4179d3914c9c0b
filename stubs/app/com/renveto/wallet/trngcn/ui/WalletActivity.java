package com.renveto.wallet.trngcn.ui;

import android.os.Bundle;
import android.widget.TextView;

/*
 * Stand-in for the wallet's own screens, which are not part of this project: it shows a placeholder word.
 */
public class WalletActivity extends AbstractWalletActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView placeholder = new TextView(this);
		placeholder.setText("Wallet");
		setContentView(placeholder);
	}
}
