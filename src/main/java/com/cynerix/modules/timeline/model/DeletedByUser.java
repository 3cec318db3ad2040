package com.cynerix.modules.timeline.model;

import java.io.Serializable;

/**
 * The "deleted_by" object of a topic. The app reads none of its fields.
 */
public class DeletedByUser implements Serializable {
}
