package com.brareto.keos.mytarget.models;

/**
 * Where one arrow landed on the target face, in the face view's pixels.
 */
public class DotsPosition {
    float x;
    float y;

    /**
     * Stored as given, with no clamping to the face's bounds.
     */
    public DotsPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
