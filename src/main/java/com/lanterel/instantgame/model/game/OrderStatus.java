/*
 * Read-only payment order state: the order id oid and an integer status.
 */
package com.lanterel.instantgame.model.game;

/**
 * 支付订单状态
 */
public class OrderStatus {
    private String oid;
    private int status;

    public String getOid() {
        return oid;
    }

    public int getStatus() {
        return status;
    }
}
