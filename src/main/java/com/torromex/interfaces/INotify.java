/*
 * Declares one callback, updateData, which takes no arguments and returns nothing, for
 * implementers to run.
 */
package com.torromex.interfaces;

public interface INotify{
    public void updateData();
}
