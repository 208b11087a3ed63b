// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk;

/** One push tag, as passed to {@link PushManager#setTag}. */
public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
