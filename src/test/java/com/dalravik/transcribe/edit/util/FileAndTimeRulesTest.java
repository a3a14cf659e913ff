/*
 * Pins how TimeFormat.formatTime switches from mm:ss to hh:mm:ss at one hour, and how
 * FileUtils.renameFile treats a target that exists and one that does not.
 */
package com.dalravik.transcribe.edit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The rules that the cutter's labels and the renaming of recordings rest on. */
public class FileAndTimeRulesTest {
    @Test
    public void timesShowHoursOnlyFromOneHourOn() {
        // 3599999 ms is 59 min 59.999 s; the fraction is dropped, so the hour field does not yet
        // appear.
        assertEquals("59:59", TimeFormat.formatTime(3599999));
        // 3725000 ms is 1 h 2 min 5 s.
        assertEquals("01:02:05", TimeFormat.formatTime(3725000));
    }

    @Test
    public void renamingOntoAnExistingFileRenamesNothing() throws Exception {
        File folder = Files.createTempDirectory("rename").toFile();
        File one = new File(folder, "one.wav");
        File two = new File(folder, "two.wav");
        assertTrue(one.createNewFile() && two.createNewFile());
        // A target name that is taken gives null and leaves the source in place.
        assertNull(FileUtils.renameFile(one.getPath(), two.getPath()));
        assertTrue(one.exists());
        assertEquals(new File(folder, "three.wav"), FileUtils.renameFile(one.getPath(), new File(folder, "three.wav").getPath()));
    }
}
