package com.cynerix.modules.nativestore.model.order;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import vo.Optional;

/**
 * Result of creating an order. data holds one block per payment gateway; a block missing from the
 * response stays null, so callers test each one before use.
 */
public class OrderCreateResponse extends ResponseMetadata {

    @Optional
    @SerializedName("data")
    private OrderPaymentData data;
    @SerializedName("message")
    @Optional
    private String message;

    /**
     * All nested classes here are inner, not static, so each instance holds a reference to the
     * enclosing response.
     */
    public class OrderPaymentData  {
        @SerializedName("payUMoneyPaymentResponse")
        @Optional
        private PayUMoneyPaymentResponse payUMoneyResponse;
        @Optional
        @SerializedName("payTmPaymentResponse")
        private PayTmMoneyPaymentResponse payTmResponse;
        @Optional
        @SerializedName("razorPayCreateOrderResponse")
        private RazorPayCreateOrderResponse razorPayResponse;
        @Optional
        @SerializedName("googleInAppResponse")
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
        @SerializedName("skuId")
        private String skuId;
        @Optional
        @SerializedName("orderId")
        private String orderId;
        @Optional
        @SerializedName("status")
        private String status;
        @Optional
        @SerializedName("created_at")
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
        @SerializedName("id")
        private String id;
        @Optional
        @SerializedName("entity")
        private String entity;
        /**
         * Razorpay order amounts are whole numbers in the smallest currency unit, so 499.00 INR
         * arrives as 49900. That is why this is an int while the order amount is a double.
         */
        @Optional
        @SerializedName("amount")
        private int amount;
        @Optional
        @SerializedName("attempts")
        private int attempts;
        @Optional
        @SerializedName("currency")
        private String currency;
        @Optional
        @SerializedName("receipt")
        private String  receipt;
        @Optional
        @SerializedName("status")
        private String status;
        @Optional
        @SerializedName("created_at")
        private long created_at;
        @Optional
        @SerializedName("orderId")
        private String orderId;
        @SerializedName("razorPayApiKey")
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
        @SerializedName("callback_url")
        private String callback_url;
        @Optional
        @SerializedName("mid")
        private String mid;
        @Optional
        @SerializedName("order_id")
        private String order_id;
        @Optional
        @SerializedName("paytmTxnId")
        private String paytmTxnId;
        @Optional
        @SerializedName("channel_id")
        private String channel_id;
        @Optional
        @SerializedName("txn_amount")
        private String txn_amount;
        @Optional
        @SerializedName("website")
        private String website;
        @Optional
        @SerializedName("industry_type_id")
        private String industry_type_id;
        @Optional
        @SerializedName("cust_id")
        private String cust_id;
        @Optional
        @SerializedName("mobile_no")
        private String mobile_no;
        @Optional
        @SerializedName("email")
        private String email;
        @Optional
        @SerializedName("merc_unq_ref")
        private String merc_unq_ref;
        @Optional
        @SerializedName("url")
        private String url;
        @Optional
        @SerializedName("checksumhash")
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
        @SerializedName("amount")
        private String amount;
        @Optional
        @SerializedName("surl")
        private String surl;
        @Optional
        @SerializedName("udf1")
        private String udf1;
        @Optional
        @SerializedName("txnid")
        private String txnid;
        @Optional
        @SerializedName("firstname")
        private String firstname;
        @Optional
        @SerializedName("email")
        private String email;
        @Optional
        @SerializedName("productinfo")
        private String productinfo;
        @Optional
        @SerializedName("phone")
        private String phone;
        @Optional
        @SerializedName("furl")
        private String furl;
        @Optional
        @SerializedName("service_provider")
        private String serviceProvider;
        @Optional
        @SerializedName("hash")
        private String hash;
        @Optional
        @SerializedName("postUrl")
        private String postUrl;
        @Optional
        @SerializedName("key")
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
