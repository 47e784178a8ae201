/*
 * Serializable value object for one support chat message. It holds an id, the text, the sender and
 * whether the local user sent it. It also holds a date string, a type and whether its time is
 * shown. Both constructors set every field, except that the six-argument one leaves showTime at
 * its default of true.
 */
package com.billing.system.background;

import java.io.Serializable;

public class CSMessage implements Serializable {
    private long id;
    private String content;
    private String date;
    private String sender;
    private boolean fromMe;
    private boolean showTime = true;
    private int type;

    public CSMessage(long id, String info, String sender, boolean fromme, String date, int type) {
        this.id = id;
        this.date = date;
        this.sender = sender;
        this.content = info;
        this.fromMe = fromme;
        this.type=type;

    }

    /**
     * Same as the shorter constructor, but showt sets whether the time is shown.
     */
    public CSMessage(long id, String info, String sender, boolean fromMe, boolean showt, String date, int type) {
        this.id = id;
        this.date = date;
        this.sender = sender;
        this.content = info;
        this.fromMe = fromMe;
        this.showTime = showt;
        this.type=type;
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public int getType() {
        return type;
    }

    public String getSender() {
        return sender;
    }
    public boolean isShowTime() {
        return showTime;
    }

}
