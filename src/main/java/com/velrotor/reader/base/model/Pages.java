package com.velrotor.reader.base.model;

/**
 * The left and right page numbers of a spread.
 */
public class Pages {

    public int left;
    public int right;

    public Pages(int left, int right) {
        this.left = left;
        this.right = right;
    }
}
