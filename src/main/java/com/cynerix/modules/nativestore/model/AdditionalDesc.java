package com.cynerix.modules.nativestore.model;

/** An entry of a product's additional description (the API's "additionalDesc" list). */
public class AdditionalDesc {
}
