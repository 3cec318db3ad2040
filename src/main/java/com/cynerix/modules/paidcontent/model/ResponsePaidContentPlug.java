package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import vo.c_2;

public class ResponsePaidContentPlug extends ResponseMetadata
{
    @c_2("data")
    private PaidContentPlug data;


    public PaidContentPlug getData() {
        return data;
    }

    @Override
    public String toString() {
        // The label reads "ResponseVideoPlug". data is printed through PaidContentPlug.toString().
        return "ResponseVideoPlug{" +
                "data=" + data +
                '}';
    }
}
