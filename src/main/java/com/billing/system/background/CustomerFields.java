/*
 * Serializable record of one customer: id, photo path, area, code, name, phone, email and the two
 * balances amounttotake and amounttogive.
 */
package com.billing.system.background;

import java.io.Serializable;

public class CustomerFields implements Serializable {
    public long id;
    public double amounttogive, amounttotake;
    public String photopath, area, code, name, phone, email;

    /**
     * The last two arguments come as amounttotake then amounttogive, the reverse of the order in
     * the field declaration.
     */
    public CustomerFields(long id, String patth, String area, String code, String name, String phone, String email, double amounttotake, double amounttogive) {

        this.id = id;
        this.photopath = patth;
        this.area = area;
        this.code = code;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.amounttogive = amounttogive;
        this.amounttotake = amounttotake;
    }

    public String getCustomerArea() {
        return area;
    }

    public String getCustomerName() {
        return name;
    }

    public String getCustomerCode() {
        return code;
    }

    public String getCustomerPhone() {
        return phone;
    }

    public long getCustomerId() {
        return id;
    }
    public double getAmounttotake() {
        return amounttotake;
    }

    public double getAmounttogive() {
        return amounttogive;
    }

    public String getPhotopath() {
        return photopath;
    }
}
