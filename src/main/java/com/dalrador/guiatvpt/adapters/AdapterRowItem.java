/*
 * Wraps one list row as an ordered list of strings, one per column, read by index.
 */
package com.dalrador.guiatvpt.adapters;

import java.util.ArrayList;

public class AdapterRowItem {

    ArrayList<String> rowStrings;

    public AdapterRowItem(ArrayList<String> rowStrings) {
        this.rowStrings = rowStrings;
    }

    public String getStringIndex(int index) {
        return rowStrings.get(index);
    }

}
