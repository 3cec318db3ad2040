package com.cynerix.modules.nativestore.model;

/** A row of the cart list: a product, the coupon, the coins or the price details. */
public interface CartItem {
}
