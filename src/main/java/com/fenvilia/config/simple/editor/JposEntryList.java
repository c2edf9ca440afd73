package com.fenvilia.config.simple.editor;

import java.util.Enumeration;
import java.util.Vector;

import jpos.config.JposEntry;

/**
 * The entries a JposEntryManager holds, in the order they were added or read.
 */
public class JposEntryList {

    private final Vector<JposEntry> entries = new Vector<JposEntry>();

    /** The entries, as JposEntry elements. */
    public Enumeration<JposEntry> getEntries() {
        return entries.elements();
    }

    /** The entry at index. */
    public JposEntry getEntries(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    void add(JposEntry entry) {
        entries.add(entry);
    }

    void remove(JposEntry entry) {
        entries.remove(entry);
    }

    void clear() {
        entries.clear();
    }
}
