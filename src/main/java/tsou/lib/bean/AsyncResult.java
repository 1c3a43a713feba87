/*
 * Serializable holder for an async task's outcome: a status, a list or a single item, a message,
 * where the data was loaded from, and the network type.
 */
package tsou.lib.bean;

import java.io.Serializable;
import java.util.List;

import tsou.lib.common.Async.LoadedFrom;

/** 异步任务的结果 */
public class AsyncResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum ResultType { SUCCESS, FAILED, REPEAT, EMPTY, ERROR, PARAMS_NULL }

	public enum NetType { WIFI, MOBILE, NONE }

	/** 成功路径上不赋值, 故默认 SUCCESS */
	public ResultType type = ResultType.SUCCESS;
	public List<T> list;
	public T t;
	public String msg;
	public LoadedFrom loadedFrom;
	public NetType netType;
}
