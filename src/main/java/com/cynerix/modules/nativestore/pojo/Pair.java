package com.cynerix.modules.nativestore.pojo;

/**
 * Two values held together; unlike android.util.Pair both may be changed in place (the product
 * page flips the coin checkbox state through {@code first}).
 */
public class Pair<F, S> implements java.io.Serializable {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
