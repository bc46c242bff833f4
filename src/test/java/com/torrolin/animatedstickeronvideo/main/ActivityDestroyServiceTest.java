/*
 * Checks that ActivityDestroyService, on task removal, deletes the old file only once the new path
 * exists. removeTask builds a fresh service for each call and delivers the paths through a start
 * command, then simulates removal.
 */
package com.torrolin.animatedstickeronvideo.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 10, clean-up: ActivityDestroyService, started with "newPath" and "oldpath", deletes the old
 * file when the task is removed, but only if the new file exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDestroyServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void removeTask(File newFile, File oldFile) {
        Intent intent = new Intent().putExtra("newPath", newFile.getPath()).putExtra("oldpath", oldFile.getPath());
        // startCommand hands the extras to the service before onTaskRemoved; the Intent given to
        // onTaskRemoved is empty, so the paths must come from the start.
        ActivityDestroyService service =
                Robolectric.buildService(ActivityDestroyService.class, intent).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent());
    }

    @Test
    public void taskRemovalDeletesOldFileOnlyWhenNewFileExists() throws Exception {
        File oldFile = temp.newFile("old.mp4");
        File missing = new File(temp.getRoot(), "missing.mp4");

        // The new path was never created, so the old file must survive.
        removeTask(missing, oldFile);
        assertTrue(oldFile.exists());

        // The same old file is reused, so the only change between the two calls is that the new
        // file now exists.
        removeTask(temp.newFile("new.mp4"), oldFile);
        assertFalse(oldFile.exists());
    }
}
