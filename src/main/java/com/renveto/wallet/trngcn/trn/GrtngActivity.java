/*
 * Shows the greeting screen from the greetingsactivity layout and wires its four buttons. The play
 * button opens glTron only when ConnectionDetector reports internet connectivity, and otherwise
 * shows a toast. Another button opens WalletActivity with no check. The last two open fixed web
 * pages through ACTION_VIEW, so whichever installed app handles http URLs shows them.
 */
package com.renveto.wallet.trngcn.trn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.renveto.wallet.trngcn.R;
import com.renveto.wallet.trngcn.sltmchn.ConnectionDetector;
import com.renveto.wallet.trngcn.ui.AbstractWalletActivity;
import com.renveto.wallet.trngcn.ui.WalletActivity;

/*
 * Greeting Activity;
 */
public class GrtngActivity extends AbstractWalletActivity{
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Activity requires the super call. setContentView must run before the findViewById
		// lookups below, because they search the inflated layout.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.greetingsactivity);

        // Start - Play (intent) Button
        final Button buttonPlay = findViewById(R.id.world);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Connectivity is checked on every tap rather than once at creation, so a
            	// connection gained or lost between taps is seen.
            	if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                	// GrtngActivity.this is needed because inside the anonymous listener a plain
                	// this refers to the OnClickListener.
                	startActivity(new Intent(GrtngActivity.this, glTron.class));
                }else{
                	Toast.makeText(getApplicationContext(), "Check your bandwidth", Toast.LENGTH_LONG).show();
                }
            }
        });
        // End - Play Button
        
        // Start - Transactions (intent) Button
        final Button buttonTransactions = findViewById(R.id.hello);
        buttonTransactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Unlike the play button, this opens the wallet whether or not a connection is
                    // present.
                    startActivity(new Intent(GrtngActivity.this, WalletActivity.class));

            }
        });
        // End - Transactions Button
		
		// Start - News (intent) Button
        final Button buttonNews = findViewById(R.id.nfrd);
        buttonNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No component is named, so the system picks the handling app. startActivity
                // throws ActivityNotFoundException when no installed app can view the URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.project.example/")));

            }
        });
        // End - News Button
        
        // Start - Website (intent) Button
        final Button buttonWebsite = findViewById(R.id.gfilw);
        buttonWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.explorer.example/")));

            }
        });
        // End - Website Button

	}
}
