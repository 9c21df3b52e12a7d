/*
 * Getters only, for pid, pname, equipment, date and fcim; distance is kept without a getter, and
 * the class offers no setters or constructor arguments.
 */
package com.brareto.keos.mytarget.score;

/**
 * One practice row as PracticeScroreAdapter shows it.
 */
public class practiceScore {
    int pid;
    String pname;
    String equipment;
    String date;
    int fcim;
    int distance;

    public int getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getDate() {
        return date;
    }

    public int getFcim() {
        return fcim;
    }
}
