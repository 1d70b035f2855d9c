/*
 * Holds one notification message with its id, title, alert text and timestamp, plus an optional
 * demand link, a type and a read flag. It is Serializable so it can be passed in intents.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.Date;

public class MessageItem implements Serializable {
    public String id;
    public String title;
    public String alert;
    public Date date;
    public String demand_id;
    public String type;
    public boolean hasRead;

    /**
     * hasRead starts false, and demand_id and type stay null until they are assigned.
     */
    public MessageItem(String id, String title, String alert, Date date) {
        this.id = id;
        this.title = title;
        this.alert = alert;
        this.date = date;
    }
}
