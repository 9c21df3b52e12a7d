package com.brareto.keos.mytarget.network.models;

/**
 * Body of coach/assign and coach/cancel: the coach's id.
 */
public class AssignCoachModel {
    /**
     * The field name is the body's key; renaming it changes what the server receives.
     */
    int coachId;

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }
}
