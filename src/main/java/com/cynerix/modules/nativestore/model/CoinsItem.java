package com.cynerix.modules.nativestore.model;

/** The cart row that offers the user's coins against the price. */
public class CoinsItem implements CartItem {
}
