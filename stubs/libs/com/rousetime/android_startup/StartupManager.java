// Stand-in for android-startup's StartupManager (com.rousetime.android_startup.StartupManager).
// Working replacement: start() runs the added tasks in dependency order (a task starts after the tasks it
// depends on have finished); main-thread tasks on the calling thread, the others on a background pool.
// await() blocks until the background tasks with waitOnMainThread() have finished, at most the await timeout.
// The config's listener is told when every task has finished.
package com.rousetime.android_startup;

import android.content.Context;

import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each added task once, after blocking on the latches of its dependencies. Background tasks
 * go to a shared pool and main-thread tasks run in order on the caller. The task whose finish
 * brings remaining to zero calls complete(), whichever thread that is. The await latch counts only
 * background tasks that have waitOnMainThread.
 */
public class StartupManager {
    private final Context context;
    private final StartupConfig config;
    private final List<Startup<?>> sorted;
    private final Map<Startup<?>, List<Startup<?>>> dependencies;
    private final Map<Startup<?>, CountDownLatch> finished = new HashMap<>();
    private final List<CostTimesModel> costTimes = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger remaining;
    private final CountDownLatch awaited;
    private long startTime;
    private long mainThreadEndTime;

    private StartupManager(Context context, StartupConfig config, List<Startup<?>> sorted,
            Map<Startup<?>, List<Startup<?>>> dependencies) {
        this.context = context;
        this.config = config;
        this.sorted = sorted;
        this.dependencies = dependencies;
        int awaitedCount = 0;
        for (Startup<?> startup : sorted) {
            finished.put(startup, new CountDownLatch(1));
            if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) {
                awaitedCount++;
            }
        }
        remaining = new AtomicInteger(sorted.size());
        awaited = new CountDownLatch(awaitedCount);
    }

    public StartupManager start() {
        startTime = now();
        mainThreadEndTime = startTime;
        if (sorted.isEmpty()) {
            complete();
            return this;
        }
        // One pool serves every background task and is sized to the processor count, with at least
        // two threads. In the library, each task picks its own executor through createExecutor,
        // which this stub does not use.
        ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        for (Startup<?> startup : sorted) {
            if (!startup.callCreateOnMainThread()) {
                executor.execute(() -> run(startup));
            }
        }
        executor.shutdown();
        for (Startup<?> startup : sorted) {
            if (startup.callCreateOnMainThread()) {
                run(startup);
            }
        }
        return this;
    }

    public void await() {
        try {
            awaited.await(config.getAwaitTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(Startup<?> startup) {
        for (Startup<?> dependency : dependencies.get(startup)) {
            awaitUninterruptibly(finished.get(dependency));
        }
        long begin = now();
        try {
            // The value create returns is dropped. The library stores it in StartupCacheManager
            // and hands it to dependent tasks through onDependenciesCompleted; neither happens
            // here.
            startup.create(context);
        } finally {
            long end = now();
            costTimes.add(new CostTimesModel(startup.getClass().getName(), startup.callCreateOnMainThread(),
                    startup.waitOnMainThread(), begin, end));
            if (startup.callCreateOnMainThread() || startup.waitOnMainThread()) {
                synchronized (this) {
                    mainThreadEndTime = Math.max(mainThreadEndTime, end);
                }
            }
            finished.get(startup).countDown();
            if (!startup.callCreateOnMainThread() && startup.waitOnMainThread()) {
                awaited.countDown();
            }
            if (remaining.decrementAndGet() == 0) {
                complete();
            }
        }
    }

    private void complete() {
        StartupListener listener = config.getListener();
        if (listener != null) {
            long total;
            synchronized (this) {
                total = mainThreadEndTime - startTime;
            }
            listener.onCompleted(total, new ArrayList<>(costTimes));
        }
    }

    private static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    public static class Builder {
        private final List<Startup<?>> startups = new ArrayList<>();
        private StartupConfig config;

        public Builder addStartup(Startup<?> startup) {
            startups.add(startup);
            return this;
        }

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        /** Orders the tasks so that each comes after its dependencies; fails on a missing or circular one. */
        public StartupManager build(Context context) {
            Map<String, Startup<?>> byName = new LinkedHashMap<>();
            for (Startup<?> startup : startups) {
                byName.putIfAbsent(startup.getClass().getName(), startup);
            }
            Map<Startup<?>, List<Startup<?>>> dependencies = new HashMap<>();
            for (Startup<?> startup : byName.values()) {
                List<String> names = new ArrayList<>();
                if (startup.dependencies() != null) {
                    for (Class<? extends Startup<?>> type : startup.dependencies()) {
                        names.add(type.getName());
                    }
                }
                if (startup.dependenciesByName() != null) {
                    names.addAll(startup.dependenciesByName());
                }
                List<Startup<?>> list = new ArrayList<>();
                for (String name : names) {
                    Startup<?> dependency = byName.get(name);
                    if (dependency == null) {
                        throw new IllegalStateException(startup.getClass().getName() + " depends on " + name
                                + ", which was not added");
                    }
                    list.add(dependency);
                }
                dependencies.put(startup, list);
            }
            List<Startup<?>> sorted = new ArrayList<>();
            Map<Startup<?>, Boolean> visiting = new HashMap<>();
            for (Startup<?> startup : byName.values()) {
                visit(startup, dependencies, visiting, sorted);
            }
            return new StartupManager(context, config != null ? config : new StartupConfig.Builder().build(),
                    sorted, dependencies);
        }

        private static void visit(Startup<?> startup, Map<Startup<?>, List<Startup<?>>> dependencies,
                Map<Startup<?>, Boolean> state, List<Startup<?>> sorted) {
            Boolean done = state.get(startup);
            if (Boolean.TRUE.equals(done)) {
                return;
            }
            if (Boolean.FALSE.equals(done)) {
                throw new IllegalStateException("circular startup dependency at " + startup.getClass().getName());
            }
            state.put(startup, Boolean.FALSE);
            for (Startup<?> dependency : dependencies.get(startup)) {
                visit(dependency, dependencies, state, sorted);
            }
            state.put(startup, Boolean.TRUE);
            sorted.add(startup);
        }
    }
}
