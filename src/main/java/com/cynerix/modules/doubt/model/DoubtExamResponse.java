package com.cynerix.modules.doubt.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import serialization.ApiField;

public class DoubtExamResponse extends ResponseMetadata {

    /**
     * Three levels keyed by string. LinkedHashMap keeps the outer keys in insertion order.
     */
    @ApiField("data")
    LinkedHashMap<String, Map<String, List<String>>> categoryExamTopicList;

    public LinkedHashMap<String, Map<String, List<String>>> getCategoryExamTopicList() {
        return categoryExamTopicList;
    }
}
