/*
 * Holds tasks until the SDK client reports it is initialized and runs them at once after that;
 * runQueue then runs the held tasks in the order they were added.
 */
package com.eltenix.core.logic.lifetime;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.log.CoreLog;

import java.util.ArrayList;
import java.util.Iterator;

public class EventsQueue {


    private ArrayList<Runnable> tasks = new ArrayList<>();

    public void runQueue() {
        CoreLog.d("ElteNix", "Run deferred events");
        Iterator<Runnable> iterator = tasks.iterator();
        while (iterator.hasNext()){
            Runnable task = iterator.next();
            task.run();
            // Removal comes after run, so a task that throws stays queued.
            iterator.remove();
        }
    }

    public void addTask(Runnable task) {
        if (task == null) return;
        if (SDKClient.getInstance().isInitialized()) task.run();
        else tasks.add(task);
    }
}
