/*
 * Maps the server's reply to an order-create call, with a message and a data block holding
 * gateway-specific payment details. The data block has one field per gateway (PayUMoney, Paytm,
 * Razorpay and Google in-app), each mapped to its own inner class through @SerializedName keys.
 * Gson leaves a field null when its key is missing from the JSON, so callers read through getData
 * and then the getter for the gateway they use, checking for null. Only some JSON fields of each
 * inner class have getters; the rest are filled but not read through this class.
 */
package com.cynerix.modules.nativestore.model.order;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class OrderCreateResponse extends ResponseMetadata {

    /**
     * The "data" object, holding the gateway payloads; null if the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private OrderPaymentData data;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Each field takes one gateway's payload from its own JSON key; a getter returns null when
     * that key is absent.
     */
    public class OrderPaymentData  {
        @SerializedName("payUMoneyPaymentResponse")
        @Expose
        private PayUMoneyPaymentResponse payUMoneyResponse;
        @Expose
        @SerializedName("payTmPaymentResponse")
        private PayTmMoneyPaymentResponse payTmResponse;
        @Expose
        @SerializedName("razorPayCreateOrderResponse")
        private RazorPayCreateOrderResponse razorPayResponse;
        @Expose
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
     * Maps the Google in-app order: skuId and orderId have getters, while status and created_at
     * are filled but have no getter.
     */
    public class GoogleCreateOrderResponse implements Serializable {

        @Expose
        @SerializedName("skuId")
        private String skuId;
        @Expose
        @SerializedName("orderId")
        private String orderId;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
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
     * Maps the Razorpay order payload; amount is an int and currency a string, both read through
     * getters alongside id and orderId.
     */
    public class RazorPayCreateOrderResponse implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("entity")
        private String entity;
        @Expose
        @SerializedName("amount")
        private int amount;
        @Expose
        @SerializedName("attempts")
        private int attempts;
        @Expose
        @SerializedName("currency")
        private String currency;
        @Expose
        @SerializedName("receipt")
        private String  receipt;
        @Expose
        @SerializedName("status")
        private String status;
        /**
         * Holds the JSON key "created_at" as a long, with no getter.
         */
        @Expose
        @SerializedName("created_at")
        private long created_at;
        @Expose
        @SerializedName("orderId")
        private String orderId;
        /**
         * Filled from "razorPayApiKey" but has no getter here.
         */
        @SerializedName("razorPayApiKey")
        @Expose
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
     * Maps the Paytm payload; every value, including txn_amount, arrives as a string, and the
     * snake_case keys are exposed through camelCase getters.
     */
    public class PayTmMoneyPaymentResponse implements Serializable{
        @Expose
        @SerializedName("callback_url")
        private String callback_url;
        @Expose
        @SerializedName("mid")
        private String mid;
        @Expose
        @SerializedName("order_id")
        private String order_id;
        @Expose
        @SerializedName("paytmTxnId")
        private String paytmTxnId;
        @Expose
        @SerializedName("channel_id")
        private String channel_id;
        @Expose
        @SerializedName("txn_amount")
        private String txn_amount;
        @Expose
        @SerializedName("website")
        private String website;
        @Expose
        @SerializedName("industry_type_id")
        private String industry_type_id;
        @Expose
        @SerializedName("cust_id")
        private String cust_id;
        @Expose
        @SerializedName("mobile_no")
        private String mobile_no;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("merc_unq_ref")
        private String merc_unq_ref;
        @Expose
        @SerializedName("url")
        private String url;
        /**
         * checksumhash, like website and cust_id, is filled but has no getter.
         */
        @Expose
        @SerializedName("checksumhash")
        private String checksumhash;
        @Expose
        @SerializedName("txnToken")
        private String txnToken;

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

        public String getTxnToken() {
            return txnToken;
        }
    }

    /**
     * Maps the PayUMoney payload; amount is a string, and serviceProvider, postUrl and key are
     * filled but have no getter.
     */
    public class PayUMoneyPaymentResponse implements Serializable {
        @Expose
        @SerializedName("amount")
        private String amount;
        @Expose
        @SerializedName("surl")
        private String surl;
        @Expose
        @SerializedName("udf1")
        private String udf1;
        @Expose
        @SerializedName("txnid")
        private String txnid;
        @Expose
        @SerializedName("firstname")
        private String firstname;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("productinfo")
        private String productinfo;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("furl")
        private String furl;
        @Expose
        @SerializedName("service_provider")
        private String serviceProvider;
        @Expose
        @SerializedName("hash")
        private String hash;
        @Expose
        @SerializedName("postUrl")
        private String postUrl;
        @Expose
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
     * Returns the parsed "data" block, or null if the reply lacked it.
     */
    public OrderPaymentData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
