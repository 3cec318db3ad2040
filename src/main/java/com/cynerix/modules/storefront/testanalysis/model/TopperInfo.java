/*
 * Serializable read-only pair of an Overall result and a Section array; getSections hands back the
 * stored array itself.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

public class TopperInfo implements Serializable
{
    private Overall overall;
    private Section[] sections;

    public Overall getOverall()
    {
        return overall;
    }

    public Section[] getSections()
    {
        return sections;
    }


}
