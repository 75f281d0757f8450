/*
 * Schedules the periodic tasks. init builds the three tasks, groups them by interval in
 * milliseconds, and starts one endless TaskThread for each distinct interval. Each thread sleeps
 * for its interval and then hands every task in its group to a shared thread pool, so tasks with
 * the same interval fire together and their work runs off the timer threads. With the tasks shown,
 * the 300000 ms group holds UploadLogTask and StorageTask, and the 60000 ms group holds
 * NetworkTask.
 */
package com.braneza.zmadvser.android.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {

    /**
     * The singleton is created eagerly. init adds the three tasks and starts threads for every
     * group on each call, so calling it twice doubles the scheduled work.
     */
    private static TaskManager taskManager = new TaskManager();

    public static TaskManager getInstance() {
        return taskManager;
    }

    private TaskManager() {
    }

    /**
     * There are three core threads and a maximum of five, but with an unbounded
     * LinkedBlockingQueue the pool does not grow past the three core threads; extra runs wait in
     * the queue.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5,
            90, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            (Runnable r) -> {
                Thread t = new Thread(r);
                t.setName("task-runnable-thread");
                return t;
            });

    private List<BaseTask> tasks = new ArrayList<>();

    public void init() {
        initTask();
    }

    private void initTask() {
        tasks.add(new UploadLogTask());
        tasks.add(new StorageTask());
        tasks.add(new NetworkTask());

        Map<Long, List<BaseTask>> map = groupByInterval();
        Iterator<Long> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Long interval = iterator.next();
            new TaskThread(interval, map.get(interval)).start();
        }
    }

    private Map<Long, List<BaseTask>> groupByInterval() {
        Map<Long, List<BaseTask>> map = new HashMap<>();
        for (BaseTask task : tasks) {
            // Groups are keyed by the interval in milliseconds, so tasks with equal intervals
            // share one list and one timer thread.
            List<BaseTask> list = map.get(task.getInterval());
            if (list != null) {
                list.add(task);
            } else {
                List<BaseTask> group = new ArrayList<>();
                group.add(task);
                map.put(task.getInterval(), group);
            }
        }
        return map;
    }

    private class TaskThread extends Thread {

        private Long interval;
        private List<BaseTask> tasks;

        public TaskThread(Long interval, List<BaseTask> tasks) {
            this.interval = interval;
            this.tasks = tasks;
        }

        @Override
        public void run() {
            // The thread sleeps before the first dispatch, so each task first runs one interval
            // after init. Any exception, including an interruption, is printed and the loop goes
            // on.
            while (true) {
                try {
                    Thread.sleep(interval);
                    for (BaseTask task : tasks) {
                        executor.execute(task);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
