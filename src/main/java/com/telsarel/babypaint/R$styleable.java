package com.telsarel.babypaint;

public final class R$styleable {
    /**
     * Each array lists attribute ids for one styleable, and views read its values by index in this
     * order.
     */
    public static final int[] viewAttrs = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
    public static final int[] singleAttr = {2130771977};
    public static final int[] groupAttrs = {2130771976, 2130771978, 2130771979, 2130771980};
    public static final int[] frameAttrs = {2130771974, 2130771975, 2130771976, 2130771977};
}
