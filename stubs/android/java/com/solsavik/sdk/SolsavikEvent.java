// Stand-in for the Solsavik attribution SDK (com.solsavik.sdk), which is not served here. Only the members the
// app calls: an event to track, by name.
package com.solsavik.sdk;

public class SolsavikEvent {

    private final String name;

    public SolsavikEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
