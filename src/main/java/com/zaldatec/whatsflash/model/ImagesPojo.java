/*
 * Holds one image entry's title, description, key, rating, visibility, page list and thumbnail so
 * that the Firebase Realtime Database can map it and Java serialization can write it.
 */
package com.zaldatec.whatsflash.model;

import android.support.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.ArrayList;

@IgnoreExtraProperties
@Keep
public class ImagesPojo implements Serializable {

    public String title;
    public String description;
    public String key;
    public String rating;
    public int visibility;
    /**
     * Stored by reference: setPageNo and getPageNo share the same list object with the caller.
     */
    public ArrayList<String> pageNo;
    public String thumb;

    /**
     * Firebase needs a public no-argument constructor to create an instance before it fills in the
     * fields.
     */
    public ImagesPojo() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<String> getPageNo() {
        return pageNo;
    }

    public void setPageNo(ArrayList<String> pageNo) {
        this.pageNo = pageNo;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
