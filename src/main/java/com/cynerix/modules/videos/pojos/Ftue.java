/*
 * Subtype of MyPackages with no members of its own; instances behave as MyPackages.
 */
package com.cynerix.modules.videos.pojos;

public class Ftue extends MyPackages {
}
