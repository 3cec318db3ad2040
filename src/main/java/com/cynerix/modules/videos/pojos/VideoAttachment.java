package com.cynerix.modules.videos.pojos;

import java.io.Serializable;

/**
 * An attachment of a discussion post (PostData.attachments). The app reads none of its fields.
 */
public class VideoAttachment implements Serializable {
}
