package com.cymelio.screenapp;

import com.cymelio.screenapp.db.TaskManagerDatabase;
import com.cymelio.screenapp.model.TaskManagerEntity;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerDatabaseTest {

    @Test
    public void storedTasksComeBackLastStoredFirst() {
        TaskManagerDatabase database = new TaskManagerDatabase();
        TaskManagerEntity first = database.addTask("http://127.0.0.1/a.mp4", "/sdcard/a.mp4");
        TaskManagerEntity second = database.addTask("http://127.0.0.1/b.mp4", "/sdcard/b.mp4");
        int id = FileDownloadUtils.generateId("http://127.0.0.1/a.mp4", "/sdcard/a.mp4");
        assertEquals(id, first.getId());
        assertEquals("任务 " + id, first.getName());

        List<TaskManagerEntity> tasks = new TaskManagerDatabase().getAllTasks();
        assertEquals(2, tasks.size());
        assertEquals(second.getId(), tasks.get(0).getId());
        assertEquals("http://127.0.0.1/b.mp4", tasks.get(0).getUrl());
        assertEquals("/sdcard/b.mp4", tasks.get(0).getPath());
        assertEquals(first.getId(), tasks.get(1).getId());
        assertEquals(first.getName(), tasks.get(1).getName());
    }

    @Test
    public void emptyUrlOrPathStoresNothing() {
        TaskManagerDatabase database = new TaskManagerDatabase();
        assertNull(database.addTask("", "/sdcard/b.mp4"));
        assertNull(database.addTask("http://127.0.0.1/b.mp4", null));
        assertTrue(database.getAllTasks().isEmpty());
    }
}
