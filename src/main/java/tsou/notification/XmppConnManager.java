/*
 * Keeps one shared XMPP connection, opened lazily on first request. getConnection calls
 * openConnection when no connection is held. That resolves the host, turns on reconnection, turns
 * off SASL and connects. closeConnection disconnects and clears the field, so the next
 * getConnection connects again. The connection lives in a static field, so every caller shares the
 * same one.
 */
package tsou.notification;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnManager {
	/** 服务器地址 */
	public static String SERVER_HOST = System.getProperty("tsou.xmpp.host", "appserver.example");
	/** 服务器端口 */
	public static int SERVER_PORT = 5225; // 端口

	private static XMPPConnection mConnection = null;
	private static XmppConnManager mConnManager = null;

	public static XmppConnManager getInstance() {
		return mConnManager == null ? (mConnManager = new XmppConnManager())
				: mConnManager;
	}

	private boolean openConnection(){
		try{  
			//创建连接的配置对象
			InetAddress ServerAddr = InetAddress.getByName(SERVER_HOST);
			ConnectionConfiguration connConfig = new ConnectionConfiguration(ServerAddr.getHostAddress(), SERVER_PORT);
			
			L.i("InetAddress="+ServerAddr+"---"+ServerAddr.getHostAddress());
			
			//配置自动重连
			connConfig.setReconnectionAllowed(true);
			
			//配置SASL验证
			connConfig.setSASLAuthenticationEnabled(false);
			//创建最终的连接对象
			mConnection = new XMPPConnection(connConfig);
			//连接服务器
			mConnection.connect();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			// Clearing the field on any failure means getConnection returns null now and retries
			// from scratch on the next call.
			mConnection = null;
			return false;
		}
	}

	/**
	 * 获取连接
	 * */
	public XMPPConnection getConnection(){
		if (mConnection == null) {
			if(!openConnection()){
				return null;
			}
		}
		return mConnection;
	}
	/**
	 * 关闭连接
	 * */
	public void closeConnection(){
		if(mConnection != null){
			mConnection.disconnect();
			mConnection = null;
		}
	}
}
