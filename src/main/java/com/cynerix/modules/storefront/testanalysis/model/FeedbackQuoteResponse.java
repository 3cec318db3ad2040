package com.cynerix.modules.storefront.testanalysis.model;

import java.util.HashMap;
import java.util.List;

/**
 * Simple POJO for feedback api response
 */

public class FeedbackQuoteResponse extends HashMap<Integer, List<String>>
{

}
