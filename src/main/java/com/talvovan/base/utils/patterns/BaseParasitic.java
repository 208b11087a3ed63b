/*
 * Holds a host object set through parasitic; getHost throws IllegalStateException until a non-null
 * host has been set.
 */
package com.talvovan.base.utils.patterns;

public abstract class BaseParasitic<T> {
    public T host;

    public T getHost() {
        if (host == null) {
            throw new IllegalStateException("This parasite is not yet parasitic!");
        }
        return host;
    }

    public void parasitic(T host) {
        this.host = host;
    }
}
