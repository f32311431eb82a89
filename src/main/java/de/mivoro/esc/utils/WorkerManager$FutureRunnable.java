package de.mivoro.esc.utils;

import android.os.Message;

public abstract class WorkerManager$FutureRunnable implements Runnable {
    Object[] args;

    /**
     * @param args objects to pass to execution
     */

    public WorkerManager$FutureRunnable(Object... args) {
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
        final Object result = this.doInBackground(args);
        final Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        WorkerManager.handler.sendMessage(msg);
    }
}
