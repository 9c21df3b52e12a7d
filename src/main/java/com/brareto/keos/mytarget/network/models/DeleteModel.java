/*
 * Holds the single pid field that Gson serializes as the body of the delete request.
 */
package com.brareto.keos.mytarget.network.models;

public class DeleteModel {
    int pid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
