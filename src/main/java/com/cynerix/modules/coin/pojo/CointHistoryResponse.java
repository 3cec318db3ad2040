package com.cynerix.modules.coin.pojo;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.ArrayList;

import coinmodel.ExamDataRepository;

import com.google.gson.annotations.SerializedName;

public class CointHistoryResponse extends ResponseMetadata {

    /**
     * Holds the "data" array, with one ExamDataRepository per element.
     */
    @SerializedName("data")
    private ArrayList<ExamDataRepository> data;

    public ArrayList<ExamDataRepository> getData() {
        return data;
    }

}
