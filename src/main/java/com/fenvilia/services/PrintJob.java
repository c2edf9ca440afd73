package com.fenvilia.services;

/**
 * One job for the writer thread: the bytes to write, the output ID to report once written (-1 for
 * none), and whether a caller waits for it.
 */
public class PrintJob {

    private final int outputID;
    private final byte[] command;
    private final boolean countDown;
    private final boolean pageMode;

    public PrintJob(int outputID, byte[] command, boolean countDown, boolean pageMode) {
        this.outputID = outputID;
        this.command = command;
        this.countDown = countDown;
        this.pageMode = pageMode;
    }

    public int getOutputID() {
        return outputID;
    }

    public byte[] getCommand() {
        return command;
    }

    public boolean isCountDown() {
        return countDown;
    }
}
