/*
 * Robolectric tests of the greeting screen's buttons. Each test builds a fresh GrtngActivity,
 * clicks one view by id, and checks the activity intent it started, or that none was started. One
 * test removes the network to check that Play then only shows a toast.
 */
package com.renveto.wallet.trngcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renveto.wallet.trngcn.trn.GrtngActivity;
import com.renveto.wallet.trngcn.trn.glTron;
import com.renveto.wallet.trngcn.ui.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GreetingTest {

	@Test
	public void playOpensTheGameWhenConnected() {
		assertEquals(glTron.class.getName(), click(R.id.world).getComponent().getClassName());
	}

	@Test
	public void playWithoutNetworkOnlyWarns() {
		Context app = RuntimeEnvironment.getApplication();
		// Setting a null active network makes ConnectionDetector report that there is no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// No activity may start; only the toast is shown.
		assertNull(click(R.id.world));
		assertEquals("Check your bandwidth", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void transactionsOpensTheWallet() {
		assertEquals(WalletActivity.class.getName(), click(R.id.hello).getComponent().getClassName());
	}

	@Test
	public void newsAndWebsiteOpenTheirPages() {
		assertView("http://www.project.example/", click(R.id.nfrd));
		// The two buttons open different pages: one on the project host and one on the explorer
		// host.
		assertView("http://www.explorer.example/", click(R.id.gfilw));
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static Intent click(int id) {
		// setup runs create, start and resume, so the views exist and respond to clicks.
		Activity activity = Robolectric.buildActivity(GrtngActivity.class).setup().get();
		activity.findViewById(id).performClick();
		// This is null when the click started no activity, which playWithoutNetworkOnlyWarns
		// relies on.
		return shadowOf(activity).getNextStartedActivity();
	}
}
