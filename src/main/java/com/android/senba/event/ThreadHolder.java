/*
 * Wraps a ThreadModel with an integer type and status, and offers KIND_ONE to KIND_THREE as the
 * values 1, 2 and 3.
 */
package com.android.senba.event;

import com.android.senba.model.ThreadModel;

public class ThreadHolder {

    private ThreadModel thread;

    private int threadType;

    private int threadStatus;

    public static final int KIND_ONE = 1;

    public static final int KIND_TWO = 2;

    public static final int KIND_THREE = 3;

    public ThreadHolder(ThreadModel thread, int threadType, int threadStatus) {
        this.thread = thread;
        this.threadType = threadType;
        this.threadStatus = threadStatus;
    }

    /**
     * Leaves threadType and threadStatus at 0, which matches none of the KIND constants, so a
     * reader cannot tell this case from an explicit 0.
     */
    public ThreadHolder(ThreadModel thread) {
        this.thread = thread;
    }

    public ThreadModel getThread() {
        return thread;
    }

    public void setThread(ThreadModel thread) {
        this.thread = thread;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public int getThreadStatus() {
        return threadStatus;
    }

    public void setThreadStatus(int threadStatus) {
        this.threadStatus = threadStatus;
    }
}
