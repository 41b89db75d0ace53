/*
 * Holds a finished order's detail in two lists: orderState with the order's header fields and
 * orderInfo with its goods lines. Only getters exist, so the lists and their fields stay null
 * until something else fills them.
 */
package com.telsavo.entity;

import java.util.List;

public class HasDoneOrderBeanInfo {
    private List<OrderStateBean> orderState;
    private List<OrderInfoBean> orderInfo;

    public List<OrderStateBean> getOrderState() {
        return orderState;
    }

    public List<OrderInfoBean> getOrderInfo() {
        return orderInfo;
    }

    /**
     * Order header: number, buyer name, address and phone, post date and send time.
     */
    public static class OrderStateBean {
        private String dno;
        private String buyername;
        private String buyeraddress;
        private String buyerphone;
        private String postdate;
        private String sendtime;

        public String getDno() {
            return dno;
        }

        public String getBuyername() {
            return buyername;
        }

        public String getBuyeraddress() {
            return buyeraddress;
        }

        public String getBuyerphone() {
            return buyerphone;
        }

        public String getPostdate() {
            return postdate;
        }

        public String getSendtime() {
            return sendtime;
        }
    }

    /**
     * One goods line: name, count and cost, all kept as text, like HasAcceptOrderInfo.
     */
    public static class OrderInfoBean {
        private String goodsname;
        private String goodscount;
        private String goodscost;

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
}
