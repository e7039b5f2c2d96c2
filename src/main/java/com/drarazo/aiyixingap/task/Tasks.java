/*
 * Groups tasks so each member reports to one group: addTask sets the member's back-reference, and
 * the hooks below are no-ops that Task's handler calls and subclasses in this package can
 * override.
 */
package com.drarazo.aiyixingap.task;

import java.util.ArrayList;
import java.util.List;

public class Tasks {
	private List<Task> tasks;

	public Tasks(Task... tasks) {
		this.tasks = new ArrayList<Task>();
		for (Task t : tasks) {
			addTask(t);
		}
	}

	public void addTask(Task task) {
		tasks.add(task);
		task.setGroup(this);
	}
	
	public List<Task> getTasks() {
		return tasks;
	}

	public synchronized boolean isFinished() {
		// An empty group counts as both finished and successful.
		for (Task t : tasks) {
			if (!t.isFinished()) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean isSuccess() {
		for (Task t : tasks) {
			if (!t.isSuccess()) {
				return false;
			}
		}
		return true;
	}

	void onSuccess() {
	}

	void onError(int error, String message) {
	}

	void onException(Exception e) {
	}

	void onMessage(String message) {
	}
}
