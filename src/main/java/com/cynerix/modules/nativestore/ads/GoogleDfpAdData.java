/*
 * A StoreProductData subtype that adds no fields or behavior of its own.
 */
package com.cynerix.modules.nativestore.ads;

import com.cynerix.modules.nativestore.model.StoreProductData;

public class GoogleDfpAdData extends StoreProductData {
}
