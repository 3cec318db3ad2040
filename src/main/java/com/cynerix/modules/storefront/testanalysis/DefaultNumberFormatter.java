package com.cynerix.modules.storefront.testanalysis;

import com.cynerix.quiz.utils.NumberFormatter;

/** The analysis pages' numbers (marks, ranks, percentages) in the device's locale. */
public class DefaultNumberFormatter {
    public String format(Number number) {
        return NumberFormatter.INSTANCE.format(number);
    }
}
