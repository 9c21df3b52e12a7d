package com.brareto.keos.mytarget.network.models;

/**
 * A coach as coach/search and coach/get list it; as a search body, the fields to match.
 */
public class SearchCoachResponse {
    int id;
    String name;
    String profileURL;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileURL() {
        return profileURL;
    }

    /**
     * Only name has a setter, so a search body carries the name alone and id stays 0.
     */
    public void setName(String name) {
        this.name = name;
    }
}
