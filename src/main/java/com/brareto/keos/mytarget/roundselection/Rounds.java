/*
 * Holds one round's number, distance, score and total hits as mutable ints, read by RoundAdapter
 * to fill a row.
 */
package com.brareto.keos.mytarget.roundselection;

public class Rounds {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * getters and setters.
     */
    int roundNumber;
    int distance;
    int score;
    int totalHits;

    public Rounds(int roundNumber, int distance, int score, int totalHits) {
        this.roundNumber = roundNumber;
        this.distance = distance;
        this.score = score;
        this.totalHits = totalHits;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }


}
