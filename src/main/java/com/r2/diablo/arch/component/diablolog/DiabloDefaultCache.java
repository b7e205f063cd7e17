package com.r2.diablo.arch.component.diablolog;

import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Keeps committed items in memory and writes them to the dao on flush, or as soon as
 * MAX_CACHE_SIZE of them wait.
 */
public class DiabloDefaultCache implements IDiabloLogCache {

    private static final int MAX_CACHE_SIZE = 20;

    private final DefaultRalviTixDao dao;
    private final List<DiabloLogItemBase<?>> items = new ArrayList<>();
    private Executor executor;

    public DiabloDefaultCache(DefaultRalviTixDao dao) {
        this.dao = dao;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void addCache(DiabloLogItemBase<?> item) {
        boolean full;
        synchronized (items) {
            items.add(item);
            full = items.size() >= MAX_CACHE_SIZE;
        }
        if (full) {
            if (executor != null) {
                executor.execute(this::flush);
            } else {
                flush();
            }
        }
    }

    @Override
    public void flush() {
        List<DiabloLogItemBase<?>> pending;
        synchronized (items) {
            if (items.isEmpty()) {
                return;
            }
            pending = new ArrayList<>(items);
            items.clear();
        }
        Map<Integer, List<String>> byPriority = new HashMap<>();
        for (DiabloLogItemBase<?> item : pending) {
            List<String> list = byPriority.get(item.getPriority());
            if (list == null) {
                list = new ArrayList<>();
                byPriority.put(item.getPriority(), list);
            }
            list.add(item.buildUploadContent());
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, List<String>> entry : byPriority.entrySet()) {
            dao.add(now, entry.getKey(), entry.getValue());
        }
    }
}
