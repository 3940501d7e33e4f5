package com.minetia.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.minetia.commom.membership.ServiceResponse;
import com.minetia.core.http.CoreTestServer;
import com.minetia.core.http.RequestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** TaskManager stores a task, TaskService runs it (an HttpTask until its reply) and then drops it from the store. */
@RunWith(RobolectricTestRunner.class)
public class CoreTaskServiceTest {
	static final CountDownLatch ran = new CountDownLatch(1);
	static volatile String ranName;

	/** Rebuilt from its stored JSON by the service, so it reports through statics. */
	public static class NamedTask extends BaseTask {
		String name;

		public ITaskType getTaskType() {
			return ITaskType.ITask_HttpTask;
		}

		public int startTask(Context context, int taskID) {
			ranName = name + "#" + taskID;
			ran.countDown();
			return 0;
		}
	}

	/** A NamedTask that reports through its own static, leaving the latch above to the first case. */
	public static class QueuedTask extends NamedTask {
		static volatile String queuedRan;

		public int startTask(Context context, int taskID) {
			queuedRan = name + "#" + taskID;
			return 0;
		}
	}

	@Test
	public void anAddedTaskRunsOnceFromItsStoredCopyAndLeavesTheStore() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create();
		NamedTask task = new NamedTask();
		task.name = "upload";
		int id = TaskManager.addTask(context, task);
		TaskService.TaskManagerUtil store = TaskService.TaskManagerUtil.getInstance(context);
		assertEquals(1, store.getTaskClassList().size());

		// TaskManager.addTask asked for this start; Robolectric leaves the delivery to the test.
		service.withIntent(new Intent(context, TaskService.class).putExtra("key_add_taskid", id)).startCommand(0, 1);
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		assertEquals("upload#" + id, ranName);
		waitUntilEmpty(store);
		assertEquals(0, store.getTaskClassList().size());
	}

	@Test
	public void anHttpTaskEndsOnItsReplyAndLeavesTheStore() throws Exception {
		CoreTestServer server = new CoreTestServer();
		try {
			Context context = RuntimeEnvironment.getApplication();
			ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create();
			int id = TaskManager.addTask(context, new HttpTask(new RequestBean(server.url("/slow"), "{}", 1, 5, ServiceResponse.class, RequestBean.HttpMethod.POST)));
			service.withIntent(new Intent(context, TaskService.class).putExtra("key_add_taskid", id)).startCommand(0, 1);
			TaskService.TaskManagerUtil store = TaskService.TaskManagerUtil.getInstance(context);
			waitUntilEmpty(store);
			assertEquals(0, store.getTaskClassList().size());
		} finally {
			server.stop();
		}
	}

	/** A stored task that can no longer be read is dropped, and the tasks after it still run. */
	@Test
	public void anUnreadableStoredTaskIsDroppedAndTheNextOneRuns() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create();
		QueuedTask first = new QueuedTask();
		first.name = "first";
		QueuedTask second = new QueuedTask();
		second.name = "second";
		int firstId = TaskManager.addTask(context, first);
		int secondId = TaskManager.addTask(context, second);
		context.getSharedPreferences(TaskService.TaskManagerUtil.TASK_MANAGER_FILE_NAME, Context.MODE_PRIVATE)
				.edit().putString("Task_" + firstId, "[1]").commit();

		// Each TaskManager.addTask asked for a start; Robolectric leaves the delivery to the test.
		for (int id : new int[] {firstId, secondId}) {
			service.withIntent(new Intent(context, TaskService.class).putExtra("key_add_taskid", id)).startCommand(0, id);
		}
		TaskService.TaskManagerUtil store = TaskService.TaskManagerUtil.getInstance(context);
		waitUntilEmpty(store);
		assertEquals("second#" + secondId, QueuedTask.queuedRan);
		assertEquals(0, store.getTaskClassList().size());
	}

	/** Lets the service run, up to ten seconds, until the store holds no task. */
	private static void waitUntilEmpty(TaskService.TaskManagerUtil store) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (store.getTaskClassList().size() > 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
