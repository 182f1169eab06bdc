/*
 * Holds a select element's option texts as a list with value equality: two MenuItems are equal
 * when their lists hold the same texts in the same order.
 */
package com.lanlazo.forms.domain.formElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The option texts a select element offers, in the order they are shown.
 */
public class MenuItems implements Serializable {

    private static final long serialVersionUID = -3590137727283958610L;
    private List<String>      items            = new ArrayList<String>();

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public MenuItems copy() {
        MenuItems copy = new MenuItems();
        // Adding into the copy's own list keeps the two lists apart, so changing one afterwards
        // leaves the other alone; the strings are shared.
        copy.items.addAll(items);
        return copy;
    }

    @Override
    public int hashCode() {
        return (items == null) ? 0 : items.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MenuItems other = (MenuItems) obj;
        return (items == null) ? other.items == null : items.equals(other.items);
    }
}
