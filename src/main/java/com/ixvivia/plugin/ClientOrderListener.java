/*
 * A one-method callback that receives a result r and an int time.
 */
package com.ixvivia.plugin;

public interface ClientOrderListener {
    void Call(int r, int time);
}
