package com.drarazo.aiyixingap.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for background jobs: a worker thread calls run, which calls doBackground, records the
 * outcome in status and posts events to a Handler so the hooks run on the thread that created the
 * task. A Tasks group, if set, is told of messages, errors, exceptions and of success once every
 * member has succeeded. setNextTask maps a result code to a follow-up task submitted when
 * doBackground returns that code.
 */
public abstract class Task implements Runnable {
	/**
	 * STATUS_NOT_SUBMIT holds until TaskManager sets STATUS_NOT_BEGIN on submit; run then moves it
	 * to STATUS_DOING and one final state.
	 */
	public static final int STATUS_NOT_SUBMIT = -1;
	public static final int STATUS_NOT_BEGIN = 0;
	public static final int STATUS_DOING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_ERROR = 3;
	public static final int STATUS_EXCEPTION = 4;
	public static final int STATUS_CANCELED = 5;

	/**
	 * Codes doBackground returns; they are also the keys of the follow-up task map.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ERROR = 2;
	public static final int RESULT_CANCELED = 3;

	protected void onBegin() {
	}

	protected void onMessage(String message) {
	}

	protected void onProgress(int progress, int step) {
	}

	protected void onSuccess() {
	}

	protected void onError(int error, String message) {
	}

	protected void onException(Exception e) {
	}

	protected void onCanceled() {
	}

	private static final int ACTION_BEGIN = 0;
	private static final int ACTION_MESSAGE = 1;
	private static final int ACTION_SUCCESS = 2;
	private static final int ACTION_ERROR = 3;
	private static final int ACTION_EXCEPTION = 4;
	private static final int ACTION_PROGRESS = 5;
	private static final int ACTION_CANCEL = 6;

	private String name;
	private Tasks group;
	/**
	 * Only a flag: run does not read it, so doBackground has to poll isCanceled and return
	 * RESULT_CANCELED to stop early.
	 */
	private boolean canceled = false;
	private int status = STATUS_NOT_SUBMIT;
	private Map<Integer, Task> nextTask = null;

	public Tasks getGroup() {
		return group;
	}

	public void setGroup(Tasks group) {
		this.group = group;
	}

	public void cancel() {
		this.canceled = true;
	}

	public void restart() {
		this.canceled = false;
	}

	// 当前任务是否已经取消
	protected boolean isCanceled() {
		return canceled;
	}

	/**
	 * Built with the no-argument constructor, so it is tied to the Looper of the thread that
	 * constructs the task, which therefore needs one; every hook below runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_BEGIN:
				Task.this.onBegin();
				break;
			case ACTION_MESSAGE:
				Task.this.onMessage((String) msg.obj);
				if (group != null) {
					group.onMessage((String) msg.obj);
				}
				break;
			case ACTION_SUCCESS:
				Task.this.onSuccess();
				if (group != null) {
					// The group hook fires only if, when this message is handled, every task in
					// the group has STATUS_SUCCESS.
					if (group.isSuccess()) {
						group.onSuccess();
					}
				}
				break;
			case ACTION_ERROR:
				Task.this.onError(msg.arg1, (String) msg.obj);
				if (group != null) {
					group.onError(msg.arg1, (String) msg.obj);
				}
				break;
			case ACTION_EXCEPTION:
				Task.this.onException((Exception) msg.obj);
				if (group != null) {
					group.onException((Exception) msg.obj);
				}
				break;
			case ACTION_PROGRESS:
				Task.this.onProgress(msg.arg1, msg.arg2);
				break;
			case ACTION_CANCEL:
				Task.this.onCanceled();
			}
		}
	};

	private void sendMessage(int action, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private void sendMessage(int action, int arg1, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private void sendMessage(int action, int arg1, int arg2) {
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	private void sendMessage(int action) {
		Message msg = handler.obtainMessage();
		msg.what = action;
		handler.sendMessage(msg);
	}

	public void publishMessage(String message) {
		sendMessage(ACTION_MESSAGE, message);
	}

	public void publishError(int error, String message) {
		sendMessage(ACTION_ERROR, error, message);
	}

	/**
	 * Progress reaches this task's onProgress only; the group gets no progress event.
	 */
	public void publishProgress(int current, int total) {
		sendMessage(ACTION_PROGRESS, current, total);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * True for the success, error, exception and canceled states and any other value; false while
	 * unsubmitted, queued or running.
	 */
	public boolean isFinished() {
		if (status == STATUS_NOT_BEGIN || status == STATUS_DOING
				|| status == STATUS_NOT_SUBMIT) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A queued task counts as running, which lets trySubmitIfNotRunning skip it.
	 */
	public boolean isRunning() {
		if (status == STATUS_NOT_BEGIN || status == STATUS_DOING) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSubmited() {
		if (status == STATUS_NOT_SUBMIT) {
			return false;
		}
		return true;
	}

	public boolean isSuccess() {
		if (status == STATUS_SUCCESS) {
			return true;
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public synchronized void setNextTask(int result, Task nextTask) {
		if (this.nextTask == null) {
			this.nextTask = new HashMap<Integer, Task>();
		}
		// A later call with the same result code replaces the earlier follow-up task.
		this.nextTask.put(result, nextTask);
	}

	public synchronized void setNextTask(int[] resultes, Task nextTask) {
		if (this.nextTask == null) {
			this.nextTask = new HashMap<Integer, Task>();
		}
		for (int ret : resultes) {
			this.nextTask.put(ret, nextTask);
		}
	}

	private synchronized void doNextTask(int result) {
		if (nextTask != null && nextTask.containsKey(result)) {
			// Reached only after a normal return from doBackground, so no follow-up starts after
			// an exception.
			TaskManager.getManager().submit(nextTask.get(result));
		}
	}

	@Override
	public void run() {
		status = STATUS_DOING;
		sendMessage(ACTION_BEGIN);
		try {
			int ret = doBackground();
			if (ret == RESULT_SUCCESS) {
				status = STATUS_SUCCESS;
				sendMessage(ACTION_SUCCESS);
			} else if (ret == RESULT_ERROR) {
				// RESULT_ERROR posts no event; call publishError inside doBackground to have
				// onError run.
				status = STATUS_ERROR;
			} else if (ret == RESULT_CANCELED) {
				status = STATUS_CANCELED;
				sendMessage(ACTION_CANCEL);
			}
			// Any other return value leaves status at STATUS_DOING, so isFinished stays false,
			// though a follow-up mapped to that value still runs.
			doNextTask(ret);
		} catch (Exception e) {
			status = STATUS_EXCEPTION;
			sendMessage(ACTION_EXCEPTION, e);
			e.printStackTrace();
		}
		// Runs after both the normal and the exception path so the task leaves TaskManager's list.
		TaskManager.getManager().removeRunningTask(Task.this);
	}

	protected abstract int doBackground() throws Exception;
}
