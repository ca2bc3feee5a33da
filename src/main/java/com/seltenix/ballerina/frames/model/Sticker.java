/*
 * Pairs a sticker id with its size as plain public ints.
 */
package com.seltenix.ballerina.frames.model;

public class Sticker {
    public int stickerId;
    public int size;
    public Sticker(int stickerId, int size) {
        this.stickerId = stickerId;
        this.size = size;
    }
}
