// Stand-in for the Bukkit API: an amount of one item type, with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** A copy of the meta; an enchanted book's is an EnchantmentStorageMeta, a player head's a SkullMeta. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        if (type == Material.ENCHANTED_BOOK) return new EnchantmentStorageMeta();
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    /** For example: ENCHANTED_BOOK x1 stores {sharpness=2}. */
    @Override
    public String toString() {
        String described = meta == null ? "" : meta.toString();
        return type + " x" + amount + (described.isEmpty() ? "" : " " + described);
    }
}
