/*
 * Shows the activity_task_test layout and, on every onCreate, submits one anonymous Task to the
 * shared TaskManager. The task's background step does no work beyond returning success, so the
 * screen only exercises the submit path and the callbacks that follow it.
 */
package com.drarazo.aiyixingap.task.test;

import android.os.Bundle;
import android.util.Log;

import com.drarazo.aiyixingap.BaseActivity;
import com.drarazo.aiyixingap.R;
import com.drarazo.aiyixingap.task.Task;
import com.drarazo.aiyixingap.task.TaskManager;

public class TaskTestActivity extends BaseActivity {
    /**
     * Test-only task, submitted once from onCreate. Its callbacks only log under the "wsm" tag,
     * and doBackground always returns RESULT_SUCCESS.
     */
    Task t = new Task() {
        @Override
        protected int doBackground() throws Exception {
            Log.d("wsm", "doBackGround");
            return RESULT_SUCCESS;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            Log.d("wsm", "success");
        }

        @Override
        protected void onError(int error, String message) {
            super.onError(error, message);
            Log.d("wsm", "error " + message);
        }

        // Unlike onSuccess and onError, this override does not call the superclass handler, so the
        // base Task's exception handling is skipped.
        @Override
        protected void onException(Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_test);

        TaskManager tm = TaskManager.getManager();
        // The task is submitted after the layout is set, each time the activity is created,
        // including recreation.
        tm.submit(t);

    }
}
