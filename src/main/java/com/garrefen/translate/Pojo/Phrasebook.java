/*
 * Holds a phrasebook's category icon, its list of Category entries and its phrases grouped as a
 * list of lists.
 */
package com.garrefen.translate.Pojo;

import java.util.ArrayList;
import java.util.List;

public class Phrasebook {

    private String category_icon;

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }


    /**
     * The outer list holds groups of Phrase items. It and category both start null, so callers
     * must set them before iterating.
     */
    private ArrayList<List<Phrase>> phrases = null;


    public ArrayList<List<Phrase>> getPhrases() {
        return phrases;
    }

    public void setPhrases(ArrayList<List<Phrase>> phrases) {
        this.phrases = phrases;
    }

    private ArrayList<Category> category = null;

    public ArrayList<Category> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<Category> category) {
        this.category = category;
    }


}
