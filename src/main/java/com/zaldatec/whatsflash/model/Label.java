/*
 * Holds one label string, which is null until setLabel is called.
 */
package com.zaldatec.whatsflash.model;

public class Label {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
