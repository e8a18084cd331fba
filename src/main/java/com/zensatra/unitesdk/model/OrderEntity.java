/*
 * Holds the order_no from a create-order reply; getData and getOrder_no return null until filled.
 */
package com.zensatra.unitesdk.model;

/**
 * 下单返回 {"code":1,"msg":"","data":{"order_no":"..."}}
 */
public class OrderEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
