/*
 * Has no members; PostData passes its class loader when it reads parcelled link summaries.
 */
package com.cynerix.modules.timeline.model;

import java.io.Serializable;

public class LinkSummaryTypeConverter implements Serializable {
}
