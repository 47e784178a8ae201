/*
 * Serializable record of one phone contact, holding its display name, phone number and photo URI
 * in public fields with matching getters.
 */
package com.billing.system.background;

import java.io.Serializable;

public class ContactFields implements Serializable {
    public String displayName, phone, photoUri;

    public ContactFields(String name, String phone, String uri) {
        this.displayName = name;
        this.phone = phone;
        this.photoUri = uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUri() {
        return photoUri;
    }

}
