/*
 * Concrete subclass fixing ResponseSyncList's item type to Package.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.sync.ResponseSyncList;

public class ResponsePackageList extends ResponseSyncList<Package> {
}
