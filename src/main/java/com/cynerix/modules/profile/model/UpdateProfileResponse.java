package com.cynerix.modules.profile.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

/**
 * The server's answer to a profile update (updateProfile): success and message.
 */
public class UpdateProfileResponse extends ResponseMetadata {
}
