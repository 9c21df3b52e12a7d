package com.brareto.keos.mytarget.network.models;

/**
 * Answer of coach/new, coach/assign and coach/cancel.
 */
public class NewCoachResponse {
    /**
     * The text the app shows as a toast after an assign or a cancel.
     */
    String message;

    public String getMessage() {
        return message;
    }
}
