/*
 * Stand-in for the Amazon IVS player SDK (native engine, not runnable here): a timed cue.
 */
package com.amazonaws.ivs.player;

public class Cue {
    public final long startTime;
    public final long endTime;

    public Cue(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
