package com.cynerix.modules.nativestore.model.order

import com.google.gson.annotations.SerializedName

/**
 * A shipment's courier tracking: the tracking id and link, the last status, the expected
 * delivery date and the scanned steps, newest first (the track-order screen).
 */
data class TrackingDetail(
    @SerializedName("trackingId")
    val trackingId: String? = null,
    @SerializedName("trackingLink")
    val trackingLink: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("expectedDeliveryDate")
    val expectedDeliveryDate: String? = null,
    @SerializedName("steps")
    val steps: List<Step>? = null
) {
    data class Step(
        @SerializedName("timestamp")
        val timestamp: Long = 0,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("location")
        val location: String? = null
    )
}
