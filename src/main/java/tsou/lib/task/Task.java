/*
 * Runnable base for TaskManager's priority queue; compareTo puts higher priority first, e.g. 10
 * before 5, because the queue takes the smallest element.
 */
package tsou.lib.task;

/** 由 TaskManager 在后台线程执行的任务, 优先级高者先执行 */
public abstract class Task implements Runnable, Comparable<Task> {

	public static final int TASK_PRIORITY_HEIGHT = 10;

	private final int mPriority;

	public Task(int priority) {
		mPriority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	@Override
	public int compareTo(Task another) {
		return another.mPriority - mPriority;
	}
}
