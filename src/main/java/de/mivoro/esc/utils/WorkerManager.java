/*
 * Runs FutureRunnable jobs on a thread pool and posts each job's result to the bus through a
 * Handler. getInstance creates the executor, queue and handler, so it must run before submit. It
 * must also run on a thread with a Looper, because the Handler binds to the creating thread and
 * results are posted there.
 */
package de.mivoro.esc.utils;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerManager {

	private static volatile WorkerManager instance;
	private static ThreadPoolExecutor executor;
	private static BlockingQueue queue;
	static Handler handler;

	public WorkerManager() {

	}

	public static WorkerManager getInstance() {
		if (instance == null) {
			instance = new WorkerManager();
			final int maxThreads = 10;
			queue = new LinkedBlockingQueue<Runnable>(maxThreads);
			// The pool has 5 core threads and up to 10. Extra threads start only once the 10-slot
			// queue is full, and with 10 jobs running and 10 waiting, execute rejects the next
			// job.
			executor = new ThreadPoolExecutor(5, maxThreads, 10, TimeUnit.SECONDS, queue);

			// posts every job result to the bus on the main thread
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Object obj = msg.obj;
					BusProvider.getBus().post(obj);
				}
			};
		}
		return instance;
	}

	public static void submit(final FutureRunnable job) {
		executor.execute(job);
	}

	public abstract static class FutureRunnable implements Runnable {
		Object[] args;

		/**
		 * @param args objects to pass to execution
		 */

		public FutureRunnable(Object... args) {
			this.args = args;
		}

		/**
		 * This calls the part of the code which should be executed as designed
		 *
		 * @param args    the given arguments, passed when starting
		 * @return the object which is returned to UI Thread
		 */
		public abstract Object doInBackground(Object... args);

		@Override
		public void run() {
			// doInBackground receives the constructor's args on the pool thread; its return value
			// is handed to the handler thread in a Message.
			final Object result = this.doInBackground(args);
			final Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			WorkerManager.handler.sendMessage(msg);
		}
	}
}
