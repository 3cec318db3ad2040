package com.cynerix.modules.mycertificates;

import com.cynerix.modules.basecomponent.ResponseMetadata;

/** The answer to a course feedback form sent for a certificate. */
public class FeedbackResponse extends ResponseMetadata {
}
