/*
 * Holds one print element: its content type, its alignment and the text to print.
 */
package com.billing.system.background;

public class BPrints {
	public int contentType;
	public int align;
	public String content;

    public BPrints(int contentType,int align,String content){
        this.contentType=contentType;
        this.align=align;
        this.content=content;
    }
}
