/*
 * Row value built once by the constructor, which sets all fourteen fields; only getters follow, so
 * code outside this package cannot change a row. isType tells the row kind, and sync is kept as
 * given. As a worked case, a practice with two ends of six arrows gives totalHits 12 × 10 = 120,
 * and a score of 96 then means 96 of 120 points.
 */
package com.brareto.keos.mytarget.score;

/**
 * One row of the score list: a tournament (isType 1) or a practice (isType 2) with its totals.
 * score is the points shot and totalHits the points possible, ten for every arrow shot.
 */
public class Scores {
    int id;
    int pid;
    String pname;
    String equipment;
    String date;
    String face;
    int fcim;
    int distance;
    int round;
    int score;
    int totalHits;
    String roundDetails;
    int isType;
    int sync;

    /**
     * Arguments are positional and many share a type, so swapping two ints such as score and
     * totalHits still compiles; callers must follow this exact order.
     */
    public Scores(int id, int pid, String pname, String equipment, String date, String face, int fcim,
                  int distance, int round, int score, int totalHits, String roundDetails, int isType, int sync) {
        this.id = id;
        this.pid = pid;
        this.pname = pname;
        this.equipment = equipment;
        this.date = date;
        this.face = face;
        this.fcim = fcim;
        this.distance = distance;
        this.round = round;
        this.score = score;
        this.totalHits = totalHits;
        this.roundDetails = roundDetails;
        this.isType = isType;
        this.sync = sync;
    }

    public int getId() {
        return id;
    }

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

    public String getFace() {
        return face;
    }

    public int getFcim() {
        return fcim;
    }

    public int getDistance() {
        return distance;
    }

    public int getRound() {
        return round;
    }

    public int getScore() {
        return score;
    }

    public int getTotalHits() {
        return totalHits;
    }

    public String getRoundDetails() {
        return roundDetails;
    }

    public int getIsType() {
        return isType;
    }

    public int getSync() {
        return sync;
    }
}
