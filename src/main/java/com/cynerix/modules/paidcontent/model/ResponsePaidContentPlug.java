/*
 * Response envelope whose JSON "data" object becomes a PaidContentPlug, alongside the metadata
 * inherited from ResponseMetadata.
 */
package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;

public class ResponsePaidContentPlug extends ResponseMetadata
{
    @SerializedName("data")
    private PaidContentPlug data;


    public PaidContentPlug getData() {
        return data;
    }

    /**
     * Prints only data, not the inherited metadata.
     */
    @Override
    public String toString() {
        return "ResponseVideoPlug{" +
                "data=" + data +
                '}';
    }
}
