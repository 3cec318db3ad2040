/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.cynerix.modules.timeline.model;

import java.io.Serializable;

public class PostTypeConverter implements Serializable {
}
