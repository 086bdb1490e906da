// Stand-in for the Bukkit API: a namespace:key name.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    /** Throws IllegalArgumentException for a key with characters outside a-z 0-9 . _ - /. */
    public static NamespacedKey minecraft(String key) {
        if (!key.matches("[a-z0-9._/-]+")) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }
        return new NamespacedKey("minecraft", key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
