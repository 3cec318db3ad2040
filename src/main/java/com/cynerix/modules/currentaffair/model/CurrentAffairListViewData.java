/*
 * Marker type with no members that lets one list hold both current-affair records and header rows.
 */
package com.cynerix.modules.currentaffair.model;

public interface CurrentAffairListViewData {
}
