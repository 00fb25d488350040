/*
 * Shares one instance through getInstance; unlike OrderInfo, orderinfo stays null until a caller
 * assigns it.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class OrderInfoTwo implements Serializable{
    public static OrderInfoTwo myOrders;
    public OrderItemInfo orderinfo;

    public static OrderInfoTwo getInstance(){
        if(myOrders==null){
            myOrders =new OrderInfoTwo();
        }
        return myOrders;
    }

}
