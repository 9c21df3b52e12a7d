/*
 * Holds one integer record id, read and written through its getter and setter.
 */
package com.brareto.keos.mytarget.helper;

public class ScoreList {
    int vRecID;

    public int getvRecID() {
        return vRecID;
    }

    public void setvRecID(int vRecID) {
        this.vRecID = vRecID;
    }
}
