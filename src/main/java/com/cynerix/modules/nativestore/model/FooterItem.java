package com.cynerix.modules.nativestore.model;

/** The cart row with the price details of the available products. */
public class FooterItem implements CartItem {
}
