/*
 * Serializable record of one customer transaction: type, the two amounts, the linked sale order id
 * and the paid amount, date, other details and remark. It also carries the customer's name and id
 * when the longer constructor is used.
 */
package com.billing.system.background;

import java.io.Serializable;

public class CustomerTransactionFields implements Serializable{
    public long id;
    public int type,saleorderid;
    public float amounttogive,amounttotake,salepaidamount;
    public String transactionnDate,otherdetails,remark,name;
    public long customerId;

    /**
     * Leaves name null and customerId 0; note that amounttotake comes before amounttogive in the
     * arguments.
     */
    public CustomerTransactionFields(long id,int type,float amounttotake,float amounttogive,int saleorderid,String transactionnDate,float salepaidamount,String otherdetails,String remark){
        this.id=id;
        this.type=type;
        this.amounttogive=amounttogive;
        this.amounttotake=amounttotake;
        this.saleorderid=saleorderid;
        this.transactionnDate=transactionnDate;
        this.salepaidamount=salepaidamount;
        this.otherdetails=otherdetails;
        this.remark=remark;
    }
    public CustomerTransactionFields(String name,long customerId,long id,int type,float amounttotake,float amounttogive,int saleorderid,String transactionnDate,float salepaidamount,String otherdetails,String remark){
        this.name=name;
        this.customerId=customerId;
        this.id=id;
        this.type=type;
        this.amounttogive=amounttogive;
        this.amounttotake=amounttotake;
        this.saleorderid=saleorderid;
        this.transactionnDate=transactionnDate;
        this.salepaidamount=salepaidamount;
        this.otherdetails=otherdetails;
        this.remark=remark;
    }

}
