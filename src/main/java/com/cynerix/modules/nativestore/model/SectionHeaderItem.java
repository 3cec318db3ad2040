package com.cynerix.modules.nativestore.model;

/** The cart row above the products that can't be bought, with the button that removes them all. */
public class SectionHeaderItem implements CartItem {
}
