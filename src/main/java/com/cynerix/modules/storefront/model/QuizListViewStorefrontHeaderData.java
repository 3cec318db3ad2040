/*
 * Carries no data; as a QuizListViewData it can sit in a quiz list by its type alone.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.quiz.list.model.QuizListViewData;

public class QuizListViewStorefrontHeaderData implements QuizListViewData {

    public QuizListViewStorefrontHeaderData() {
    }
}
