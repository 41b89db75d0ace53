/*
 * Holds one goods line of an order: name, count and cost.
 */
package com.telsavo.entity;

public class HasAcceptOrderInfo {
    private String goodsname;
    /**
     * Count and cost are kept as text and are never parsed here, so any number format passes
     * through unchanged.
     */
    private String goodscount;
    private String goodscost;

    public HasAcceptOrderInfo(String goodsname, String goodscount, String goodscost) {
        this.goodsname = goodsname;
        this.goodscount = goodscount;
        this.goodscost = goodscost;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public String getGoodscost() {
        return goodscost;
    }
}
