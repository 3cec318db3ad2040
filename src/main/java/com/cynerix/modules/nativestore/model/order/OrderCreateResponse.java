package com.cynerix.modules.nativestore.model.order;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.io.Serializable;

import vo.ApiField;
import vo.Optional;

/**
 * Result of creating an order. data holds one block per payment gateway; a block missing from the
 * response stays null, so callers test each one before use.
 */
public class OrderCreateResponse extends ResponseMetadata {

    @Optional
    @ApiField("data")
    private OrderPaymentData data;
    @ApiField("message")
    @Optional
    private String message;

    /**
     * All nested classes here are inner, not static, so each instance holds a reference to the
     * enclosing response.
     */
    public class OrderPaymentData  {
        @ApiField("payUMoneyPaymentResponse")
        @Optional
        private PayUMoneyPaymentResponse payUMoneyResponse;
        @Optional
        @ApiField("payTmPaymentResponse")
        private PayTmMoneyPaymentResponse payTmResponse;
        @Optional
        @ApiField("razorPayCreateOrderResponse")
        private RazorPayCreateOrderResponse razorPayResponse;
        @Optional
        @ApiField("googleInAppResponse")
        private GoogleCreateOrderResponse googleInAppResponse;

        public GoogleCreateOrderResponse getGoogleInAppResponse() {
            return googleInAppResponse;
        }

        public PayTmMoneyPaymentResponse getPayTmResponse() {
            return payTmResponse;
        }

        public PayUMoneyPaymentResponse getPayUMoneyResponse() {
            return payUMoneyResponse;
        }

        public RazorPayCreateOrderResponse getRazorPayResponse() {
            return razorPayResponse;
        }
    }

    /**
     * Google in-app purchase block; only skuId and orderId are exposed through getters.
     */
    public class GoogleCreateOrderResponse implements Serializable {

        @Optional
        @ApiField("skuId")
        private String skuId;
        @Optional
        @ApiField("orderId")
        private String orderId;
        @Optional
        @ApiField("status")
        private String status;
        @Optional
        @ApiField("created_at")
        private long createdAt;

        public String getOrderId() {
            return orderId;
        }

        public String getSkuId() {
            return skuId;
        }
    }

    /**
     * Razorpay order block. id and orderId come from different keys, "id" and "orderId", so getId
     * and getOrderId can return different values.
     */
    public class RazorPayCreateOrderResponse implements Serializable {
        @Optional
        @ApiField("id")
        private String id;
        @Optional
        @ApiField("entity")
        private String entity;
        /**
         * Razorpay order amounts are whole numbers in the smallest currency unit, so 499.00 INR
         * arrives as 49900. That is why this is an int while the order amount is a double.
         */
        @Optional
        @ApiField("amount")
        private int amount;
        @Optional
        @ApiField("attempts")
        private int attempts;
        @Optional
        @ApiField("currency")
        private String currency;
        @Optional
        @ApiField("receipt")
        private String  receipt;
        @Optional
        @ApiField("status")
        private String status;
        @Optional
        @ApiField("created_at")
        private long created_at;
        @Optional
        @ApiField("orderId")
        private String orderId;
        @ApiField("razorPayApiKey")
        @Optional
        private String razorPayApiKey;

        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Paytm block. Every value, txn_amount included, arrives as a String such as "499.00" and is
     * returned unparsed.
     */
    public class PayTmMoneyPaymentResponse implements Serializable{
        @Optional
        @ApiField("callback_url")
        private String callback_url;
        @Optional
        @ApiField("mid")
        private String mid;
        @Optional
        @ApiField("order_id")
        private String order_id;
        @Optional
        @ApiField("paytmTxnId")
        private String paytmTxnId;
        @Optional
        @ApiField("channel_id")
        private String channel_id;
        @Optional
        @ApiField("txn_amount")
        private String txn_amount;
        @Optional
        @ApiField("website")
        private String website;
        @Optional
        @ApiField("industry_type_id")
        private String industry_type_id;
        @Optional
        @ApiField("cust_id")
        private String cust_id;
        @Optional
        @ApiField("mobile_no")
        private String mobile_no;
        @Optional
        @ApiField("email")
        private String email;
        @Optional
        @ApiField("merc_unq_ref")
        private String merc_unq_ref;
        @Optional
        @ApiField("url")
        private String url;
        @Optional
        @ApiField("checksumhash")
        private String checksumhash;

        public String getCallbackUrl() {
            return callback_url;
        }

        public String getMid() {
            return mid;
        }

        public String getOrderId() {
            return order_id;
        }

        public String getPaytmTxnId() {
            return paytmTxnId;
        }

        public String getTxnAmount() {
            return txn_amount;
        }
    }

    /**
     * PayU block. amount is a String as well; surl and furl are the separate return addresses for
     * success and failure.
     */
    public class PayUMoneyPaymentResponse implements Serializable {
        @Optional
        @ApiField("amount")
        private String amount;
        @Optional
        @ApiField("surl")
        private String surl;
        @Optional
        @ApiField("udf1")
        private String udf1;
        @Optional
        @ApiField("txnid")
        private String txnid;
        @Optional
        @ApiField("firstname")
        private String firstname;
        @Optional
        @ApiField("email")
        private String email;
        @Optional
        @ApiField("productinfo")
        private String productinfo;
        @Optional
        @ApiField("phone")
        private String phone;
        @Optional
        @ApiField("furl")
        private String furl;
        @Optional
        @ApiField("service_provider")
        private String serviceProvider;
        @Optional
        @ApiField("hash")
        private String hash;
        @Optional
        @ApiField("postUrl")
        private String postUrl;
        @Optional
        @ApiField("key")
        private String key;

        public String getAmount() {
            return amount;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getFurl() {
            return furl;
        }

        public String getHash() {
            return hash;
        }

        public String getPhone() {
            return phone;
        }

        public String getProductinfo() {
            return productinfo;
        }

        public String getSurl() {
            return surl;
        }

        public String getTxnid() {
            return txnid;
        }

        public String getUdf1() {
            return udf1;
        }
    }

    /**
     * Null when the response had no "data" key.
     */
    public OrderPaymentData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
