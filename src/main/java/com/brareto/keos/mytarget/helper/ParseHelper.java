/*
 * Maps an integer to a 0/1 indicator: each method returns 1 only when its argument equals one
 * fixed value and 0 otherwise, so adding up one method's results over many values counts how often
 * that value occurs. parse1S through parse10S test for 1 through 10, parseXS tests for 11 and
 * parseMS tests for 0.
 */
package com.brareto.keos.mytarget.helper;

public class ParseHelper {
    public static int parse1S(int val){
        int val1s = 0;
        if (val == 1) {
            val1s = 1;
        }
        return val1s;
    }
    public static int parse2S(int val){
        int val2s = 0;
        if (val == 2) {
            val2s = 1;
        }
        return val2s;
    }
    public static int parse3S(int val){
        int val3s = 0;
        if (val == 3) {
            val3s = 1;
        }
        return val3s;
    }
    public static int parse4S(int val){
        int val4s = 0;
        if (val == 4) {
            val4s = 1;
        }
        return val4s;
    }
    public static int parse5S(int val){
        int val5s = 0;
        if (val == 5) {
            val5s = 1;
        }
        return val5s;
    }
    public static int parse6S(int val){
        int val6s = 0;
        if (val == 6) {
            val6s = 1;
        }
        return val6s;
    }
    public static int parse7S(int val){
        int val7s = 0;
        if (val == 7) {
            val7s = 1;
        }
        return val7s;
    }
    public static int parse8S(int val){
        int val8s = 0;
        if (val == 8) {
            val8s = 1;
        }
        return val8s;
    }
    public static int parse9S(int val){
        int val9s = 0;
        if (val == 9) {
            val9s = 1;
        }
        return val9s;
    }
    public static int parse10S(int val){
        int val10s = 0;
        if (val == 10) {
            val10s = 1;
        }
        return val10s;
    }
    /**
     * Matches 11, one above the parse10S value: parseXS(11) returns 1 and parseXS(10) returns 0.
     */
    public static int parseXS(int val){
        int valxs = 0;
        if (val == 11) {
            valxs = 1;
        }
        return valxs;
    }
    /**
     * Matches 0, so negative values and values of 12 or more get 0 from every method in this
     * class.
     */
    public static int parseMS(int val){
        int valms = 0;
        if (val == 0) {
            valms = 1;
        }
        return valms;
    }
}
