package com.fenvilia.config.simple.editor;

import com.bixolon.commonlib.log.LogService;

import java.io.File;
import java.util.Enumeration;

import jpos.JavaPOSContext;
import jpos.config.JposEntry;
import jpos.config.simple.xml.JavaxRegPopulator;

/**
 * Holds the entries of the JavaPOS configuration file, jpos.xml in the files directory of the
 * Context set on JavaPOSContext, and reads and writes that file.
 */
public class JposEntryManager {
    private static final String TAG = JposEntryManager.class.getSimpleName();

    private static final String FILE_NAME = "jpos.xml";

    private final JposEntryList jposEntryList = new JposEntryList();

    /**
     * Replaces the entries with those of the file.
     *
     * @throws Exception the file is missing or cannot be read
     */
    public void openFile() throws Exception {
        String path = getFilePath();
        LogService.LogI(2, TAG, "openFile() " + path);
        JavaxRegPopulator populator = new JavaxRegPopulator();
        populator.load(path);
        if (populator.getLastLoadException() != null) {
            throw populator.getLastLoadException();
        }
        jposEntryList.clear();
        Enumeration<?> entries = populator.getEntries();
        while (entries.hasMoreElements()) {
            jposEntryList.add((JposEntry) entries.nextElement());
        }
    }

    /** Starts with no entries. */
    public void newFile() {
        jposEntryList.clear();
    }

    /**
     * Writes the entries to the file.
     *
     * @throws Exception the file cannot be written
     */
    public void saveFile() throws Exception {
        String path = getFilePath();
        LogService.LogI(2, TAG, "saveFile() " + path);
        new JavaxRegPopulator().save(jposEntryList.getEntries(), path);
    }

    public JposEntryList getJposEntryList() {
        return jposEntryList;
    }

    public void addJposEntry(JposEntry entry) {
        jposEntryList.add(entry);
    }

    public void removeJposEntry(JposEntry entry) {
        jposEntryList.remove(entry);
    }

    private static String getFilePath() {
        return new File(JavaPOSContext.getInstance().getContext().getFilesDir(), FILE_NAME).getAbsolutePath();
    }
}
