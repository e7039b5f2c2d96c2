/*
 * Process-wide singleton that runs Task objects on a cached thread pool or a new thread and lists
 * them from submit until the end of Task.run; findRunningTask looks them up by name.
 */
package com.drarazo.aiyixingap.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

	private static TaskManager manager = new TaskManager();

	private List<Task> runningTasks;
	private ExecutorService executorService;

	private TaskManager() {
		runningTasks = new ArrayList<Task>();
		executorService = Executors.newCachedThreadPool();
	}

	private synchronized void addRunningTask(Task task) {
		// Duplicates are judged by equals, so a task is listed once even if submitted again.
		if (!runningTasks.contains(task)) {
			runningTasks.add(task);
		}
	}

	synchronized void removeRunningTask(Task task) {
		runningTasks.remove(task);
	}

	public void submit(Task task) {
		// Each submit marks the task queued before it can run; run later sets STATUS_DOING.
		task.setStatus(Task.STATUS_NOT_BEGIN);
		addRunningTask(task);
		executorService.submit(task);
	}

	public void submit(Task task, boolean inPool) {
		task.setStatus(Task.STATUS_NOT_BEGIN);
		addRunningTask(task);
		if (inPool) {
			executorService.submit(task);
		} else {
			new Thread(task).start();
		}
	}

	public void trySubmitIfNotRunning(Task task) {
		if (!task.isRunning()) {
			addRunningTask(task);
			submit(task);
		}
	}

	public void submit(Tasks tasks) {
		List<Task> ts = tasks.getTasks();
		for (Task t : ts) {
			t.setStatus(Task.STATUS_NOT_BEGIN);
			addRunningTask(t);
			executorService.submit(t);
		}
	}

	public synchronized Task findRunningTask(String name) {
		Task task = null;
		Iterator<Task> iterator = runningTasks.iterator();
		while (iterator.hasNext()) {
			task = iterator.next();
			// Returns the first match in submit order; unnamed tasks never match, and null means
			// no queued or running task has that name.
			if (task.getName() != null && task.getName().equals(name)) {
				return task;
			}
		}
		task = null;
		return task;
	}

	public static TaskManager getManager() {
		return manager;
	}

}
