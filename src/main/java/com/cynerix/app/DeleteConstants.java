package com.cynerix.app;

/** A doubt's address for its deletion (the doubt id follows). */
public final class DeleteConstants {
    private DeleteConstants() {
    }

    public static final String DELETE_PATH = "t/";
}
