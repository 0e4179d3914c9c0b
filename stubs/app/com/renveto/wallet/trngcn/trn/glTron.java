package com.renveto.wallet.trngcn.trn;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/*
 * Stand-in for the game screen, which is not part of this project: it shows a placeholder word.
 */
public class glTron extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView placeholder = new TextView(this);
		placeholder.setText("Game");
		setContentView(placeholder);
	}
}
