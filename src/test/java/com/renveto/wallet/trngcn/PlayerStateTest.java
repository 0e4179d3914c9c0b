/*
 * Robolectric tests of Playertron's saved state: money, cashout totals, keys and message time are
 * set, saved, and loaded into a new instance. Other tests check that the camera manager returns
 * the default camera and that SecurePreferences hides names and values and opens only with the
 * same secret. Before each test, AsyncTask work goes to a paused executor that is never run, so
 * any server report a player starts is never sent.
 */
package com.renveto.wallet.trngcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.renveto.wallet.trngcn.camera.CameraInterface;
import com.renveto.wallet.trngcn.camera.CameraSupportManager;
import com.renveto.wallet.trngcn.camera.DefaultCameraInterface;
import com.renveto.wallet.trngcn.sltmchn.SecurePreferences;
import com.renveto.wallet.trngcn.trn.Playertron;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PlayerStateTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void holdServerReports() {
		// The executor is never run, so requests that Playertron queues never reach a server.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
	}

	@Test
	public void cameraManagerGivesTheDefaultCamera() {
		CameraInterface camera = new CameraSupportManager().build();
		assertEquals(DefaultCameraInterface.class, camera.getClass());
		assertNotNull(camera.open());
	}

	@Test
	public void moneyIsKeptAndNeverBelowZero() {
		Playertron player = new Playertron();
		player.setmfs(40);
		player.loadSettings(app);
		// A value set before loadSettings still reads as 40 afterwards.
		assertEquals(40, player.getAllMoney());
		player.addMoney(25, app);
		player.subtractMoney(5);
		player.saveSettings(app);

		Playertron next = new Playertron();
		next.loadSettings(app);
		// 40 + 25 - 5 = 60 survives the save and the load into a new instance.
		assertEquals(60, next.getAllMoney());
		next.subtractMoney(100);
		// Taking 100 from 60 stops at 0 instead of going negative.
		assertEquals(0, next.getAllMoney());
	}

	@Test
	public void cashoutTotalsAreKept() {
		Playertron player = new Playertron();
		// The totals accumulate: 10 + 5 gives the 15 checked after loading.
		player.settotalcashout(10);
		player.settotalcashout(5);
		player.settotalcashout_time(1234);
		player.saveSettings_(app);

		Playertron next = new Playertron();
		next.loadSettings_(app);
		assertEquals(15, next.gettotalcashout());
		assertEquals(1234, next.gettotalcashout_time());
		// Resetting sets the total to 0 and the time to 1, not to 0.
		next.def_totalcashout();
		assertEquals(0, next.gettotalcashout());
		assertEquals(1, next.gettotalcashout_time());
	}

	@Test
	public void keysAndMessageTimeAreKept() {
		Playertron player = new Playertron();
		player.set_k_("key one", app);
		player.set_kt_("key two", app);
		player.setttlmtm(99);
		// svs_ saves the keys and message time that ls_ reads back below.
		player.svs_(app);

		Playertron next = new Playertron();
		next.ls_(app);
		assertEquals("key one", next.get_k(app));
		assertEquals("key two", next.get_kt(app));
		assertEquals(99, next.getttlmtm());
	}

	@Test
	public void securePreferencesHideTheirTextAndOpenOnlyWithTheirSecret() {
		new SecurePreferences(app, "file", "secret", true).put("name", "plain value");
		// getAll().toString() shows the raw stored entries, both names and values.
		String stored = app.getSharedPreferences("file", Context.MODE_PRIVATE).getAll().toString();
		// Neither the plain name nor the plain value may appear; on failure, the stored dump is
		// the assertion message.
		assertFalse(stored, stored.contains("name") || stored.contains("plain value"));
		assertEquals("plain value", new SecurePreferences(app, "file", "secret", true).getString("name"));
		// A name that was never put gives "".
		assertEquals("", new SecurePreferences(app, "file", "secret", true).getString("other"));
		// The same file opened with another secret gives "" for a name that exists.
		assertEquals("", new SecurePreferences(app, "file", "another secret", true).getString("name"));
	}
}
