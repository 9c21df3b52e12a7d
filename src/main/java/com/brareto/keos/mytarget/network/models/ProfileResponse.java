/*
 * Plain holder of nine text fields, each with a getter and a setter, so one instance can be filled
 * from the profile answer, edited and sent back to profile/update. Every value is a String, dob
 * and phone included, so no date or number format is checked here. Any field not set stays null.
 */
package com.brareto.keos.mytarget.network.models;

/**
 * The archer's profile, as profile returns it and profile/update takes it.
 */
public class ProfileResponse {
    String gender;
    String equipment;
    /**
     * Kept as text in whatever form the caller passes.
     */
    String dob;
    String phone;
    String country;
    String state;
    String city;
    String playerId;
    String club;

    public String getGender() {
        return gender;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getDob() {
        return dob;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getClub() {
        return club;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setClub(String club) {
        this.club = club;
    }
}
