/*
 * Lazily created singleton that runs submitted Tasks on two fixed threads. Extra tasks wait in a
 * priority queue ordered by Task.compareTo, so the highest-priority waiting task starts next;
 * running tasks are not interrupted.
 */
package tsou.lib.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 后台任务队列 */
public class TaskManager {

	private static TaskManager sInstance;
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 0,
			TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

	public static synchronized TaskManager getInstance() {
		if (sInstance == null)
			sInstance = new TaskManager();
		return sInstance;
	}

	public void submit(Task task) {
		mExecutor.execute(task);
	}
}
