// Stand-in for the Bukkit API: the enchantments config.yml names, found by key or by name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment EFFICIENCY = new Enchantment("efficiency");
    public static final Enchantment FEATHER_FALLING = new Enchantment("feather_falling");
    public static final Enchantment FORTUNE = new Enchantment("fortune");
    public static final Enchantment MENDING = new Enchantment("mending");
    public static final Enchantment POWER = new Enchantment("power");
    public static final Enchantment PROTECTION = new Enchantment("protection");
    public static final Enchantment SHARPNESS = new Enchantment("sharpness");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = NamespacedKey.minecraft(key);
        BY_KEY.put(this.key, this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public String getName() {
        return key.key().toUpperCase(Locale.ROOT);
    }

    /**
     * Only the eight enchantments declared above are registered, so any other vanilla key, such as
     * minecraft:looting, gives null here where Bukkit would find it.
     */
    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public static Enchantment getByName(String name) {
        return BY_KEY.values().stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public String toString() {
        return key.key();
    }
}
