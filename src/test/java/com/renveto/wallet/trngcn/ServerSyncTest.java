/*
 * Robolectric tests of Playertron's reports to the game server, run against GameServerStandIn over
 * HTTPS on localhost. The server starts once for the class, and trngcn.hosts points at its port.
 * Each test points trngcn.router at the server's context and sends AsyncTask work to a paused
 * executor. send runs that work, then the main looper so the replies are handled, and then takes
 * the next query the server recorded. A sync query carries the player, the money and the SHA-256
 * of the stored key, and the server's reply decides whether the key is replaced or a warning toast
 * is shown.
 */
package com.renveto.wallet.trngcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renveto.wallet.trngcn.trn.Playertron;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// The JDK's TLS server, as the stand-in uses it, fails to start its handshake under Conscrypt
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

	/**
	 * Static, because one server serves every test in the class.
	 */
	private static GameServerStandIn server;
	private final Application app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService requests = new PausedExecutorService();
	private final Playertron player = new Playertron();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new GameServerStandIn("router");
		// Set once for the class, since the port does not change between tests.
		System.setProperty("trngcn.hosts", "localhost:" + server.port());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void holdRequests() {
		// Reset before each test because aReplyWithoutAKeyWarns switches it to a path where the
		// server has no context.
		System.setProperty("trngcn.router", "router");
		ShadowPausedAsyncTask.overrideExecutor(requests);
	}

	// Runs the held requests and their results; what the server got
	private String send() {
		requests.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// poll returns null when no request arrived, which nothingIsSentWithoutAStoredKey checks.
		return server.received.poll();
	}

	@Test
	public void syncSendsTheHashedKeyAndKeepsTheNewOne() {
		player.snd("p1");
		player.set_k_("first", app);
		player.setPlayerMoney(50, app);
		// The query is the player, the money and the 64-hex-digit SHA-256 of the key stored before
		// the sync.
		assertEquals("sdts=p1,50," + GameServerStandIn.sha256("first"), send());
		// After the reply, the player holds the new key the server gave to p1.
		assertEquals(server.keys.get("p1"), player.get_k(app));
	}

	@Test
	public void aKeyTheServerDidNotGiveIsRefused() {
		player.snd("p2");
		player.set_k_("first", app);
		player.setPlayerMoney(50, app);
		send();
		// The server expects the hash of the key it last gave p2, so "forged" gets the reply "1".
		player.set_k_("forged", app);
		player.setPlayerMoney(60, app);
		send();
		assertEquals("Something goes wrong, Try it later", ShadowToast.getTextOfLatestToast());
		// The refused reply leaves the forged key in place, and the warning toast is shown.
		assertEquals("forged", player.get_k(app));
	}

	@Test
	public void aReplyWithoutAKeyWarns() {
		player.set_k_("k", app);
		// The server has no context at "none", so the reply carries no key.
		System.setProperty("trngcn.router", "none");
		player.setPlayerMoney(5, app);
		send();
		assertEquals("Something goes wrong, Try it later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingIsSentWithoutAStoredKey() {
		player.setPlayerMoney(50, app);
		// With no stored key, Playertron sends no request, so the server records nothing.
		assertNull(send());
	}

	@Test
	public void reportsSendMoneyAndCashout() {
		player.snd("p3");
		player.addMoney(30, app);
		// Adding 30 to an empty balance sends the player and 30 twice.
		assertEquals("sdtstimesm=p3,30,30", send());
		player.fjfdjdll_tpts(12);
		// A cashout of 12 is sent as its own query.
		assertEquals("sdtswthdrwts=p3,12", send());
	}
}
