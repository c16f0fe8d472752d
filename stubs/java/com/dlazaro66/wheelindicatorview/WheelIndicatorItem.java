// Stand-in for a wheel indicator's item: a weight and a colour. The library is served by no registry.
package com.dlazaro66.wheelindicatorview;

public class WheelIndicatorItem {
    private final float weight;
    private final int color;

    public WheelIndicatorItem(float weight, int color) {
        this.weight = weight;
        this.color = color;
    }

    public float getWeight() {
        return weight;
    }

    public int getColor() {
        return color;
    }
}
