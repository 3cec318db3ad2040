/*
 * Supplies a merchant ID and key for each of two environments, SANDBOX and PRODUCTION; both
 * constants override the two abstract methods with fixed string literals.
 */
package com.cynerix.modules.nativestore.payment;

public enum  AppEnvironment {

    SANDBOX {

        @Override
        public String merchant_ID() {
            return "YOUR_MERCHANT_ID";
        }

        @Override
        public String merchant_Key() {
            return "YOUR_MERCHANT_KEY";
        }
    },
    PRODUCTION {

        @Override
        public String merchant_ID() {
            return "YOUR_MERCHANT_ID";
        }

        @Override
        public String merchant_Key() {
            return "YOUR_MERCHANT_KEY";
        }
    };

    /**
     * Every constant must override this and merchant_Key, since both are abstract.
     */
    public abstract String merchant_ID();

    public abstract String merchant_Key();
}
