/*
 * Ordered list of NavItem entries with an id and a title, forming one level of the navigation tree
 * that a NavItem points to for its children. The list is created lazily by addItem, so getItems
 * returns null for a group built without items and never added to.
 */
package com.cynerix.modules.home.model;

import java.util.ArrayList;

public class NavItemGroup
{
    /**
     * Public, and also reachable through getId and setId; it is -1 after the no-argument
     * constructor.
     */
    public int id;
    private String title;
    private ArrayList<NavItem> items;

    public NavItemGroup()
    {
        this(-1, null, null);
    }

    public NavItemGroup(int id)
    {
        this(id, null, null);
    }

    public NavItemGroup(int id, String title)
    {
        this(id, title, null);
    }

    public NavItemGroup(int id, String title, ArrayList<NavItem> items)
    {
        this.id = id;
        this.title = title;
        this.items = items;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public ArrayList<NavItem> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<NavItem> items)
    {
        this.items = items;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Returns the added item, like NavItem.addSubItem does. Items keep insertion order and
     * duplicates are kept.
     */
    public NavItem addItem(NavItem item)
    {
        if (this.items == null)
            this.items = new ArrayList<>();

        items.add(item);

        return item;
    }

    @Override
    public String toString()
    {
        return "NavItemGroup{" + "id=" + id + ", title='" + title + '\'' + ", items=" + items + '}';
    }
}
