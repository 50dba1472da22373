/*
 * An order read from the server. It carries the place it is for, a status as a string, and
 * separate reject and cancel reasons that can each be absent.
 */
package mytrip.app.mytripapp.Medol;

import mytrip.app.mytripapp.Medol.Places.Places;

public class Order {
    private int id;
    private String status;
    private Places place;
    private String reject_reason;
    private String cancel_reason;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Places getPlace() {
        return place;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }
}
