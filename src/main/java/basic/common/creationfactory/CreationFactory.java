/*
 * Runs creation tasks through a two-stage pipeline on two background threads, which start when the
 * singleton is built. appendTaskToSend wraps an object in a task and queues it for thread A.
 * Thread A runs the task's local stage (sendSyncPartA) and hands it to thread B's list. Thread B
 * is woken on that list only by thread A, then runs the network stage (sendSyncPartB). When that
 * stage returns true, B waits on the shared lock until a task callback calls notifyIfNotEmpty.
 */
package basic.common.creationfactory;

import android.app.Activity;

import basic.common.config.Constants;

import java.util.ArrayList;

public class CreationFactory {

	public static String UPLOADURL = Constants.webDomain + "file/upload";
	public static final String IMUPLOADURL = Constants.webDomain + "file/upload";

	public static final int TYPE_HEADFEED = 1;
	public static final int TYPE_INSTRESTFEED = 2;
	public static final int TYPE_MSHOUT = 3;
	public static final int TYPE_HAPPYPLOT = 4;
	public static final int TYPE_APPEARSHOUT = 5;//出现的小广播
	public static final int TYPE_IM = 6;//聊天
	public static final int TYPE_FEED_BACK = 7;//反馈

	public static final int TYPE_IM_COMMENT = 8;

	public static final String INTENT_EXTRA_SHOUTTYPE = "shoutType";// shout对象的类型。
	public static final String INTENT_EXTRA_SHOUTMESSAGETYPE = "shoutMessageType";// shout对象有的消息类型
	public static final String INTENT_EXTRA_SHOUTOBJ = "shout";// shout对象

	/**
	 * Created eagerly, so both worker threads start as soon as the class is first used.
	 */
	private static CreationFactory instance = new CreationFactory();

	private ArrayList<ICreation<?>> listPartA;
	private ArrayList<ICreation<?>> listPartB;
	/**
	 * Monitor that thread B waits on after a send returns true; unlock releases it.
	 */
	private Object lock;

	private MyThreadPartA threadA;
	private MyThreadPartB threadB;

	// 单例模式
	public static CreationFactory getInstance() {
		return instance;
	}

	private CreationFactory() {
		listPartA = new ArrayList<>();
		listPartB = new ArrayList<>();
		lock = new Object();

		threadA = new MyThreadPartA();
		threadA.start();

		threadB = new MyThreadPartB();
		threadB.start();
	}

	private class MyThreadPartA extends Thread {
		public void appendTask(ICreation<?> task) {
			synchronized (listPartA) {
				listPartA.add(task);
				listPartA.notify();
			}
		}

		@Override
		public void run() {
			while (true) {
				try {
					boolean empty;
					synchronized (listPartA) {
						empty = listPartA.size() == 0;
					}
					// This is the only place thread B is signalled, so tasks queued for B start
					// once A has drained its own list.
					if (empty) {
						// 告知B进程可执行
						threadB.notifyIfNotEmpty();
					}
					ICreation<?> task;
					synchronized (listPartA) {
						if (listPartA.size() == 0) {
							listPartA.wait();
						}
						// Runs inside the list monitor, so this remove is synchronized against
						// appendTask adding from another thread.
						task = listPartA.remove(0);
					}
					task.sendSyncPartA();
					threadB.appendTask(task);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class MyThreadPartB extends Thread {
		public void notifyIfNotEmpty() {
			synchronized (listPartB) {
				listPartB.notify();
			}
		}

		public void unlock() {
			synchronized (lock) {
				lock.notify();
			}
		}

		public void appendTask(ICreation<?> task) {
			synchronized (listPartB) {
				listPartB.add(task);
			}
		}

		@Override
		public void run() {
			while (true) {
				try {
					synchronized (listPartB) {
						if (listPartB.size() == 0) {
							listPartB.wait();
						}
						// The wait can end on a notify from thread A while this list is still
						// empty; this check sends the loop back to waiting.
						if (listPartB.isEmpty()) {
							continue;
						}
						ICreation<?> task = listPartB.remove(0);
						boolean succ = task.sendSyncPartB();
						// A true result means a network callback is still pending. B keeps holding
						// the listPartB monitor while it blocks here, so appendTask on B also
						// waits until unlock is called.
						if (succ) {
							synchronized (lock) {
								lock.wait();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called from ICreation's completion paths to release thread B for its next task.
	 */
	public void notifyIfNotEmpty() {
		threadB.unlock();
	}

	/**
	 * 发送任务
	 *
	 * @param act  Activity
	 * @param type 类型
	 * @param t    对象
	 */
	public void appendTaskToSend(Activity act, int type, Object t) {
		ICreation task = createICreation(act, type, t);
		threadA.appendTask(task);
	}

	/**
	 * Ignores act and type; every task is a CreateBlankHandler wrapping t.
	 */
	public ICreation<?> createICreation(Activity act, int type, Object t) {
		return new CreateBlankHandler(t);
	}
}
