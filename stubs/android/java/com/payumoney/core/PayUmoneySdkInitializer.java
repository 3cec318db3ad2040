/*
 * Stand-in for the PayUmoney SDK (com.payumoney.sdkui), which is not served here. The payment parameters
 * the app builds from the server's PayU order; only the called setters, which keep nothing.
 */
package com.payumoney.core;

public class PayUmoneySdkInitializer {

    public static class PaymentParam {
        public void setMerchantHash(String hash) {
        }

        public static class Builder {
            public Builder setAmount(String v) { return this; }
            public Builder setTxnId(String v) { return this; }
            public Builder setPhone(String v) { return this; }
            public Builder setProductName(String v) { return this; }
            public Builder setFirstName(String v) { return this; }
            public Builder setEmail(String v) { return this; }
            public Builder setsUrl(String v) { return this; }
            public Builder setfUrl(String v) { return this; }
            public Builder setUdf1(String v) { return this; }
            public Builder setUdf2(String v) { return this; }
            public Builder setUdf3(String v) { return this; }
            public Builder setUdf4(String v) { return this; }
            public Builder setUdf5(String v) { return this; }
            public Builder setUdf6(String v) { return this; }
            public Builder setUdf7(String v) { return this; }
            public Builder setUdf8(String v) { return this; }
            public Builder setUdf9(String v) { return this; }
            public Builder setUdf10(String v) { return this; }
            public Builder setIsDebug(boolean v) { return this; }
            public Builder setKey(String v) { return this; }
            public Builder setMerchantId(String v) { return this; }

            public PaymentParam build() {
                return new PaymentParam();
            }
        }
    }
}
