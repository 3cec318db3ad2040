/*
 * Declares three constants, EXTERNAL, INTERNAL and CONFIGURABLE, with no fields or behavior.
 */
package com.cynerix.app;

public enum ContentStorageLocationType {
    EXTERNAL,
    INTERNAL,
    CONFIGURABLE
}
