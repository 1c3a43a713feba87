/*
 * Checks push notifications end to end under Robolectric. The shared XmppConnManager connection is
 * first tried against a port with no server, then against the working one. AppStart is then
 * launched, the service it starts signs in, and a second Smack client sends that user a chat
 * message that must surface as a notification. XmppConnManager's singleton, SERVER_PORT and
 * TsouConfig.APP_CID are static and are changed here without being restored, so later code in the
 * same process sees the new values.
 */
package tsou.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.TestHost;
import tsou.lib.activity.AppStart;
import tsou.lib.config.TsouConfig;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		TestHost.prosody();
	}

	/** A push server that can't be reached gives no connection, and the next call connects. Push on (cid 969): the
	 * service signs in, a chat message from another client shows as a notification opening the app; when the network
	 * comes back the service is started again. */
	@Test
	public void pushOnShowsMessages() throws Exception {
		// Dropping any open connection first makes the following getConnection calls connect anew,
		// so each port value below is actually tried.
		XmppConnManager.getInstance().closeConnection();
		// With port 1, getConnection is expected to return null rather than throw.
		XmppConnManager.SERVER_PORT = 1;
		assertNull(XmppConnManager.getInstance().getConnection());
		// Same port as the second client below uses at 127.0.0.1.
		XmppConnManager.SERVER_PORT = 5225;
		assertTrue(XmppConnManager.getInstance().getConnection().isConnected());
		TsouConfig.APP_CID = "969";
		Robolectric.buildActivity(AppStart.class).setup();
		// The service starts asynchronously; peek leaves the recorded start in the queue.
		assertTrue(TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		Service service = TestHost.startedService();
		assertTrue(service instanceof TsouNotificationService);
		// The user name is read only after it is stored and the connection is authenticated,
		// because the message is addressed to it.
		assertTrue(TestHost.waitFor(() -> service.getSharedPreferences("xmpp", 0).contains("user")
				&& XmppConnManager.getInstance().getConnection().isAuthenticated()));
		String user = service.getSharedPreferences("xmpp", 0).getString("user", null);

		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5225);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		// The nanoTime suffix gives a new account name on every run, so createAccount does not
		// clash with an account left on the server by an earlier run.
		String name = "sender" + System.nanoTime();
		other.getAccountManager().createAccount(name, "pw");
		other.login(name, "pw");
		Message m = new Message(user + "@127.0.0.1", Message.Type.chat);
		m.setBody("新到优惠");
		other.sendPacket(m);
		other.disconnect();

		NotificationManager nm = service.getSystemService(NotificationManager.class);
		// Exactly one notification is expected; a duplicate would fail the wait.
		assertTrue(TestHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新到优惠", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(AppStart.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// The service is destroyed first, so the start checked below must come from the
		// connectivity broadcast.
		service.onDestroy();
		service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.settle(100);
		assertEquals(TsouNotificationService.class.getName(),
				shadowOf(service.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/** Push off (cid 2252): neither the start nor a network change starts the service. */
	@Test
	public void pushOffStartsNoService() throws Exception {
		Robolectric.buildActivity(AppStart.class).setup();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.settle(100);
		assertNull(TestHost.startedService());
	}
}
