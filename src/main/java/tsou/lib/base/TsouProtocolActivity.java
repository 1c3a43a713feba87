/*
 * Activity base that, after the parent's onCreate, sets up the shared server client, the
 * server-port singleton, a toast helper and a per-activity async helper, so subclasses can use
 * these fields from their own onCreate onward.
 */
package tsou.lib.base;

import android.os.Bundle;

import tsou.lib.common.Async;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;

/** 需要访问服务器的界面 */
public class TsouProtocolActivity extends TsouActivity {
	protected Protocol mProtocol;
	protected ServersPort mServersPort;
	protected ToastShow mToastShow;
	protected Async mCommonAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProtocol = Protocol.getInstance(this);
		mServersPort = ServersPort.getInstance();
		mToastShow = ToastShow.getInstance(this);
		mCommonAsyncTask = new Async(this);
	}
}
