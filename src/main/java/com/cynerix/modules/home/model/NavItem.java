/*
 * Tree node for one navigation menu entry, holding an id, a title, optional left and right icon
 * resources, a color, an arbitrary tag, a right-widget flag and an optional child NavItemGroup.
 * Each short constructor passes its values to the full one and fills -1 for every unset int and
 * null for a missing group or tag, so -1 is the "none" value readers should test for. Children are
 * added through addSubItem, which creates the group on first use, so a leaf keeps a null group
 * until its first child arrives.
 */
package com.cynerix.modules.home.model;

public class NavItem
{
    private int id;
    /**
     * -1 marks no color; this initializer and the icon initializers are overwritten by the full
     * constructor, which every other constructor calls.
     */
    private int color = -1;
    private String title;
    private int leftIconResId = -1;
    private int rightIconResId = -1;
    private Object tag;
    private NavItemGroup subNavItemGroup;
    private boolean showRightWidget;

    public NavItem(int id, String title, int leftIconResId, NavItemGroup subNavItemGroup, int rightIconResId, int color,
            Object tag, boolean showRightWidget)
    {
        this.id = id;
        this.color = color;
        this.title = title;
        this.leftIconResId = leftIconResId;
        this.rightIconResId = rightIconResId;
        this.subNavItemGroup = subNavItemGroup;
        this.tag = tag;
        this.showRightWidget = showRightWidget;
    }

    public NavItem(int id, String title, Object tag)
    {
        // Tag-only entry with no icons, no color, no group and no right widget.
        this(id, title, -1, null, -1, -1, tag, false);
    }

    public NavItem(int id, String title, int leftIconResId)
    {
        this(id, title, leftIconResId, null, -1, -1, null, false);
    }

    public NavItem(int id, String title, int leftIconResId, boolean showRightWidget)
    {
        this(id, title, leftIconResId, null, -1, -1, null, showRightWidget);
    }

    public NavItem(int id, String title, int leftIconResId, NavItemGroup subNavItemGroup)
    {
        this(id, title, leftIconResId, subNavItemGroup, -1, -1, null, false);
    }

    public void setSubNavItemGroup(NavItemGroup subNavItemGroup)
    {
        this.subNavItemGroup = subNavItemGroup;
    }

    /**
     * Returns the child, not this, so a caller can keep building on the new child, for example by
     * calling addSubItem on it to nest another level.
     */
    public NavItem addSubItem(NavItem item)
    {
        // The group is created lazily so leaf items never allocate one, and getSubNavItemGroup
        // stays null until the first child is added.
        if (this.subNavItemGroup == null)
            this.subNavItemGroup = new NavItemGroup();

        subNavItemGroup.addItem(item);

        return item;
    }

    public int getColor()
    {
        return color;
    }

    /**
     * Returns this so a color can be chained onto a constructor call.
     */
    public NavItem setColor(int color)
    {
        this.color = color;
        return this;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getLeftIconResId()
    {
        return leftIconResId;
    }

    public void setLeftIconResId(int leftIconResId)
    {
        this.leftIconResId = leftIconResId;
    }

    public int getRightIconResId()
    {
        return rightIconResId;
    }

    public void setRightIconResId(int rightIconResId)
    {
        this.rightIconResId = rightIconResId;
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public NavItemGroup getSubNavItemGroup()
    {
        return subNavItemGroup;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public boolean isShowRightWidget()
    {
        return showRightWidget;
    }

    /**
     * Prints every field except showRightWidget; a nested group prints recursively through
     * NavItemGroup.toString.
     */
    @Override
    public String toString()
    {
        return "NavItem{"
               + "id="
               + id
               + ", color="
               + color
               + ", title='"
               + title
               + '\''
               + ", leftIconResId="
               + leftIconResId
               + ", rightIconResId="
               + rightIconResId
               + ", tag="
               + tag
               + ", subNavItemGroup="
               + subNavItemGroup + '}';
    }
}
