// Stand-in for the Bukkit API: a fixed number of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /** Puts each item in the first free slot; returns those that found none, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free < 0) {
                left.put(i, items[i]);
            } else {
                slots[free] = items[i].clone();
            }
        }
        return left;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        setSlots(contents, slots);
        return contents;
    }

    public void setContents(ItemStack[] items) {
        clear();
        setSlots(slots, items);
    }

    private static void setSlots(ItemStack[] target, ItemStack[] source) {
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i] == null ? null : source[i].clone();
        }
    }
}
