/*
 * Mirrors a tournament table row field by field and is filled through setters. Only id, pid, date
 * and isType can be read back: the row keys, the date text and the kind of entry. face is text
 * while fcimg is an int, so the two are set separately and neither is derived from the other here.
 */
package com.brareto.keos.mytarget.network.models;

/**
 * Body of upload/main: one row of the tournament table, tournaments and practices alike.
 */
public class Tournament {
    int id;
    int pid;
    String pname;
    String equipment;
    String date;
    String face;
    int fcimg;
    int d1;
    int d2;
    int d3;
    int d4;
    int round;
    String tournament;
    /**
     * 1 for a tournament and 2 for a practice; AddPractice creates its rows with 2.
     */
    int isType;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getDate() {
        return date;
    }

    public int getIsType() {
        return isType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFcimg(int fcimg) {
        this.fcimg = fcimg;
    }

    public void setD1(int d1) {
        this.d1 = d1;
    }

    public void setD2(int d2) {
        this.d2 = d2;
    }

    public void setD3(int d3) {
        this.d3 = d3;
    }

    public void setD4(int d4) {
        this.d4 = d4;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setTournament(String tournament) {
        this.tournament = tournament;
    }

    public void setIsType(int isType) {
        this.isType = isType;
    }
}
