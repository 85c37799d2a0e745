/*
 * Plain holder for a battery level, scale and percentage. The percentage is set on its own and is
 * not computed from level and scale here, so keeping the three consistent is up to the caller.
 */
package com.zaldatec.whatsflash.model;

public class BatteryStatus{
    private int level;
    private int scale;
    private float percentage;

    public int getLevel() {
        return level;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public float getPercentage() {
        return percentage;
    }
}
