/*
 * Pairs a language code with its display name.
 */
package com.billing.system.background;

public class LanguageFields {
    public String code,name;
    public LanguageFields(String code,String name){
        this.code=code;
        this.name=name;
    }
}
