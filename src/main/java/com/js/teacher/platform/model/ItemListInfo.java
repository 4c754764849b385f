/*
 * Serializable titled list of OptionInfo2 entries.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListInfo implements Serializable{
    private String title;
    /**
     * Null until setItems is called. Serializing requires OptionInfo2 to be Serializable too.
     */
    private ArrayList<OptionInfo2> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList<OptionInfo2> items) {
        this.items = items;
    }

    public ArrayList<OptionInfo2> getItems() {
        return items;
    }
}
