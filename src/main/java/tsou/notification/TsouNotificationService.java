/*
 * Runs a push client as an Android service. On creation it signs in to an XMPP server on a new
 * thread, creating an account on first use, and turns each incoming chat message into a
 * notification that opens the app's start screen. The credentials are kept in the private "xmpp"
 * preferences, and the connection is obtained from and closed through XmppConnManager. The static
 * helper builds an intent that targets this service and carries a data extra.
 */
package tsou.notification;

import java.io.Serializable;
import java.util.UUID;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import tsou.lib.activity.AppStart;

/** Push client: signs in to the XMPP server and shows each chat message as a notification that opens the app. */
public class TsouNotificationService extends Service {
	private static final String CHANNEL = "push";
	private int mNotifyId;

	public static Intent getPendingIntentNew(Context context, Serializable intentData) {
		return new Intent(context, TsouNotificationService.class).putExtra("NotifyData", intentData);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Connecting and signing in are network work, which Android does not allow on the main
		// thread.
		new Thread() {
			@Override
			public void run() {
				signIn();
			}
		}.start();
	}

	private void signIn() {
		XMPPConnection conn = XmppConnManager.getInstance().getConnection();
		// Without a connection there is no sign-in and no messages for this run of the service.
		if (conn == null) {
			return;
		}
		// The account is created on first use and kept for later sign-ins.
		SharedPreferences sp = getSharedPreferences("xmpp", MODE_PRIVATE);
		String user = sp.getString("user", null);
		String pass = sp.getString("pass", null);
		try {
			if (user == null) {
				// The user name and password are random UUID-based values. They are stored only
				// after the server accepts the account, so a failed creation is retried on the
				// next start.
				user = "u" + UUID.randomUUID().toString().replace("-", "");
				pass = UUID.randomUUID().toString();
				conn.getAccountManager().createAccount(user, pass);
				sp.edit().putString("user", user).putString("pass", pass).commit();
			}
			// The listener is added before login so that chat messages arriving right after
			// sign-in are not missed.
			conn.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					showMessage(((Message) packet).getBody());
				}
			}, new MessageTypeFilter(Message.Type.chat));
			conn.login(user, pass);
			L.i("signed in as " + user);
		} catch (Exception e) {
			L.i("sign-in failed: " + e);
		}
	}

	private void showMessage(String text) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		CharSequence title = getApplicationInfo().loadLabel(getPackageManager());
		Notification.Builder builder;
		// From API 26 on, a notification needs a channel; creating a channel that already exists
		// does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, AppStart.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.notification).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// A new id for each message keeps the earlier notifications instead of replacing them.
		nm.notify(++mNotifyId, builder.build());
	}

	@Override
	public void onDestroy() {
		// Closing the connection may block on the network, so it also runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				XmppConnManager.getInstance().closeConnection();
			}
		}.start();
		super.onDestroy();
	}
}
