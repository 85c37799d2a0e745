/*
 * Holds a contact's name, which is set at construction. Its number stays null and its count stays
 * 0 until their setters are called.
 */
package com.zaldatec.whatsflash.model;

public class Contact  {
    private String name;
    private String number;
    private int count;

    public Contact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
