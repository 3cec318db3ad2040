package com.cynerix.modules.contact.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

/**
 * DTO class for the response to a contact change request.
 */
public class ContactChangeResponse extends ResponseMetadata {
}
