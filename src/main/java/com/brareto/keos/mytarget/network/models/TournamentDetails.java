/*
 * Like the practice end record, but with pid in place of sid and an extra sets field; every field
 * has a setter and only id has a getter. s1 through s6 are six score slots, and sets and round are
 * stored as given without checks.
 */
package com.brareto.keos.mytarget.network.models;

/**
 * One end of a tournament round, as read back from the tournamentdetails table.
 */
public class TournamentDetails {
    int id;
    int pid;
    int s1;
    int s2;
    int s3;
    int s4;
    int s5;
    int s6;
    int sets;
    int round;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setS1(int s1) {
        this.s1 = s1;
    }

    public void setS2(int s2) {
        this.s2 = s2;
    }

    public void setS3(int s3) {
        this.s3 = s3;
    }

    public void setS4(int s4) {
        this.s4 = s4;
    }

    public void setS5(int s5) {
        this.s5 = s5;
    }

    public void setS6(int s6) {
        this.s6 = s6;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setRound(int round) {
        this.round = round;
    }
}
