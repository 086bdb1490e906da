/*
 * Reads structure definitions from config.yml, builds one generator per enabled and recognised
 * key, and places those structures either on command or as new chunks load. reloadPluginConfig
 * fills the shared structures map, which the command executor, the chunk-load listener and tab
 * completion all read. It runs once in onEnable before the commands and listener are registered,
 * and again on the reload subcommand. Chunk-time spawning stays off until the initialize
 * subcommand sets spawningEnabled. The nested LootEntry and IntRange types parse loot and
 * enchantment settings, and Structure is the base type the map holds, supplying biome filtering
 * and chest filling.
 */
package com.yourname.ruinedstructures999;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class RuinedStructures999 extends JavaPlugin implements Listener, TabCompleter {

    private FileConfiguration config;

    // Map of enabled structures keyed by name from config
    private final Map<String, Structure> structures = new HashMap<>();

    /**
     * Starts false on every enable and is set true only by the initialize subcommand. Only the
     * chunk-load listener reads it, so the spawn subcommand works either way.
     */
    private boolean spawningEnabled = false;

    /**
     * Replaced on each config reload and used only for the per-chunk spawn-chance roll.
     */
    private Random random;

    @Override
    public void onEnable() {
        // Writes the bundled default config only when no file exists yet, so the reload that
        // follows has a file to read.
        saveDefaultConfig();
        reloadPluginConfig();

        // Any argument shape that no branch matches falls through to the usage text and still
        // returns true, so Bukkit never prints its own usage message. The same executor is reused
        // for the rs999 alias below.
        getCommand("RuinedStructures999").setExecutor((sender, command, label, args) -> {
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("reload")) {
                    reloadPluginConfig();
                    sender.sendMessage("RuinedStructures999 config reloaded.");
                    return true;
                } else if (args[0].equalsIgnoreCase("initialize")) {
                    spawningEnabled = true;
                    sender.sendMessage("RuinedStructures999 structure spawning enabled on new chunks.");
                    return true;
                }
            } else if (args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage("Only players can use this command.");
                    return true;
                }
                // Lowercased because reloadPluginConfig stores keys lowercased; for example,
                // "Ruined_Camp" finds the entry stored as "ruined_camp".
                String structName = args[1].toLowerCase(Locale.ROOT);
                Structure structure = structures.get(structName);
                if (structure == null) {
                    sender.sendMessage("Structure '" + args[1] + "' not found or not enabled.");
                    return true;
                }
                Player player = (Player) sender;
                Location loc = player.getLocation().getBlock().getLocation();
                // The base Y is the first air layer above the highest block in the player's
                // column, not the player's own height.
                int groundY = loc.getWorld().getHighestBlockYAt(loc) + 1;
                Location spawnLoc = new Location(loc.getWorld(), loc.getBlockX(), groundY, loc.getBlockZ());

                // Generation is deferred to the next server tick on the main thread, and the reply
                // is sent only after generate returns.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        structure.generate(spawnLoc);
                        player.sendMessage("Spawned structure '" + structName + "' at your location.");
                    }
                }.runTask(RuinedStructures999.this);
                return true;
            }
            sender.sendMessage("Usage:");
            sender.sendMessage("/ruinedstructures999 reload - Reload config");
            sender.sendMessage("/ruinedstructures999 initialize - Enable spawning on new chunks");
            sender.sendMessage("/ruinedstructures999 spawn <structureName> - Spawn structure at your location");
            return true;
        });

        getCommand("RuinedStructures999").setTabCompleter(this);
        // Both command names share one executor and this class as tab completer, so they behave
        // identically.
        getCommand("rs999").setExecutor(getCommand("RuinedStructures999").getExecutor());
        getCommand("rs999").setTabCompleter(this);

        // Without this registration onChunkLoad would never be called.
        Bukkit.getPluginManager().registerEvents(this, this);

        getLogger().info("RuinedStructures999 enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("RuinedStructures999 disabled.");
    }

    private void reloadPluginConfig() {
        // reloadConfig re-reads the file from disk; getConfig alone would return the cached copy.
        reloadConfig();
        config = getConfig();
        random = new Random();

        // Cleared first so structures removed or disabled in the file disappear; if the section is
        // missing, the map stays empty and nothing can spawn.
        structures.clear();

        ConfigurationSection structuresSection = config.getConfigurationSection("structures");
        if (structuresSection == null) {
            getLogger().warning("No 'structures' section found in config.yml");
            return;
        }

        for (String key : structuresSection.getKeys(false)) {
            ConfigurationSection structSection = structuresSection.getConfigurationSection(key);
            if (structSection == null) continue;
            // Defaults to false, so a structure must opt in with enabled: true.
            boolean enabled = structSection.getBoolean("enabled", false);
            if (!enabled) continue; // skip disabled structures

            // The default 0.2 means about one new chunk in five per structure.
            double spawnChance = structSection.getDouble("spawn-chance-per-chunk", 0.2);
            List<String> allowedBiomesStr = structSection.getStringList("allowed-biomes");
            Set<Biome> allowedBiomes = new HashSet<>();
            for (String biomeName : allowedBiomesStr) {
                try {
                    // Names are matched after uppercasing, e.g. "plains" becomes PLAINS. Bad names
                    // are logged and skipped; if none are valid the set is empty, which
                    // isBiomeAllowed treats as allowing every biome.
                    Biome biome = Biome.valueOf(biomeName.toUpperCase(Locale.ROOT));
                    allowedBiomes.add(biome);
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid biome name in config for structure " + key + ": " + biomeName);
                }
            }

            List<LootEntry> lootEntries = new ArrayList<>();
            // Each list item is a map with item, amount and chance keys; malformed items are
            // dropped without a warning because fromMap returns null.
            List<Map<?, ?>> lootList = structSection.getMapList("chest_loot");
            if (lootList != null) {
                for (Map<?, ?> map : lootList) {
                    LootEntry entry = LootEntry.fromMap(map);
                    if (entry != null) lootEntries.add(entry);
                }
            }

            Map<Enchantment, IntRange> allowedEnchantments = new HashMap<>();
            ConfigurationSection enchSection = structSection.getConfigurationSection("enchantments");
            if (enchSection != null) {
                for (String enchKey : enchSection.getKeys(false)) {
                    // Pairs where either the enchantment name or the range string cannot be
                    // resolved are skipped silently.
                    String rangeStr = enchSection.getString(enchKey);
                    IntRange range = IntRange.parse(rangeStr);
                    Enchantment ench = getEnchantmentByName(enchKey);
                    if (ench != null && range != null) {
                        allowedEnchantments.put(ench, range);
                    }
                }
            }

            // Map config structure keys to classes

            if ("collapsed_watchtower".equalsIgnoreCase(key)) {
                // The map key is lowercased for lookup, while the structure keeps the key's
                // original casing as its name.
                structures.put(key.toLowerCase(Locale.ROOT), new WatchTower(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("ruined_house".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new House(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("ruined_camp".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new RuinedCamp(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("abandoned_farmstead".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new AbandonedFarmstead(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("piglin_village".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new PiglinVillage(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("stonecut_shelter".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new Stonecut_Shelter(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("forgotten_bathhouse".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new ForgottenBathhouse(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else if ("wagon_caravan_wreck".equalsIgnoreCase(key)) {
                structures.put(key.toLowerCase(Locale.ROOT), new WagonCaravanWreck(key, spawnChance, allowedBiomes, lootEntries, allowedEnchantments));
            } else {
                // A key with no matching class is logged and ignored, even when enabled.
                getLogger().warning("Unknown structure key in config: " + key);
            }
        }
    }

    private Enchantment getEnchantmentByName(String name) {
        try {
            // If building the namespaced key throws, the legacy uppercase-name lookup is tried
            // instead; a null from getByKey is returned as is, and the caller then drops the
            // entry.
            return Enchantment.getByKey(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
        } catch (Exception e) {
            return Enchantment.getByName(name.toUpperCase(Locale.ROOT));
        }
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        // Only freshly generated chunks qualify, so reloading existing terrain never adds
        // structures.
        if (!spawningEnabled) return;
        if (!event.isNewChunk()) return;

        Chunk chunk = event.getChunk();
        World world = chunk.getWorld();

        for (Structure structure : structures.values()) {
            if (!structure.isEnabled()) continue;

            // Use the surface block at the chunk center for the biome check
            Biome biome = chunk.getBlock(8, world.getHighestBlockYAt(chunk.getBlock(8, 0, 8).getLocation()), 8).getBiome();
            // A structure that passes the biome test then rolls nextDouble in [0, 1) and continues
            // only when the roll does not exceed its chance, so 0.2 passes about 20% of the time
            // and 1.0 always passes. Each structure rolls independently, so several can generate
            // in one chunk.
            if (!structure.isBiomeAllowed(biome)) continue;

            // Roll spawn chance
            if (random.nextDouble() > structure.getSpawnChance()) continue;

            // Find valid location within chunk for spawning structure base
            Location spawnLoc = structure.findValidSpawnLocation(chunk);
            // A null means the structure found no acceptable spot, and it is simply skipped for
            // this chunk.
            if (spawnLoc == null) continue;

            // Spawn structure
            structure.generate(spawnLoc);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // First argument: subcommands whose names start with the typed prefix, case-insensitively.
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            if ("reload".startsWith(args[0].toLowerCase(Locale.ROOT))) completions.add("reload");
            if ("initialize".startsWith(args[0].toLowerCase(Locale.ROOT))) completions.add("initialize");
            if ("spawn".startsWith(args[0].toLowerCase(Locale.ROOT))) completions.add("spawn");
            return completions;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
            String partial = args[1].toLowerCase(Locale.ROOT);
            // Second argument of spawn: loaded structure keys, already lowercase, filtered by
            // prefix and sorted alphabetically.
            return structures.keySet().stream()
                .filter(s -> s.startsWith(partial))
                .sorted()
                .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Represents a loot item entry with chance, material, and amount range.
     */
    public static class LootEntry {
        public final Material material;
        public final IntRange amount;
        /**
         * Always between 0 and 100, because fromMap clamps it.
         */
        public final int chance; // 0-100

        public LootEntry(Material material, IntRange amount, int chance) {
            this.material = material;
            this.amount = amount;
            this.chance = chance;
        }

        public static LootEntry fromMap(Map<?, ?> map) {
            if (map == null) return null;

            Object itemObj = map.get("item");
            Object amountObj = map.get("amount");
            Object chanceObj = map.get("chance");

            // amount must be a quoted string such as "1-3"; a bare YAML number is read as a Number
            // and the whole entry is dropped.
            if (!(itemObj instanceof String)) return null;
            if (!(amountObj instanceof String)) return null;
            if (!(chanceObj instanceof Number)) return null;

            // matchMaterial resolves the uppercased name; an unknown item drops the entry.
            Material mat = Material.matchMaterial(((String) itemObj).toUpperCase(Locale.ROOT));
            if (mat == null) return null;

            IntRange amountRange = IntRange.parse((String) amountObj);
            if (amountRange == null) return null;

            int chance = ((Number) chanceObj).intValue();
            // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
            if (chance < 0) chance = 0;
            if (chance > 100) chance = 100;

            return new LootEntry(mat, amountRange, chance);
        }
    }

    /**
     * Simple integer range with parse from string: e.g. "1-5" or "7"
     */
    public static class IntRange {
        public final int min;
        public final int max;

        public IntRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Both bounds are inclusive: for 2-4, nextInt(3) yields 0 to 2, giving 2, 3 or 4.
         */
        public int getRandom(Random rand) {
            if (max <= min) return min;
            return min + rand.nextInt(max - min + 1);
        }

        public static IntRange parse(String s) {
            if (s == null) return null;
            s = s.trim();
            // Any dash is treated as a separator, so "-3" splits into an empty part and "3", fails
            // parsing and returns null.
            if (s.contains("-")) {
                String[] parts = s.split("-");
                if (parts.length != 2) return null;
                try {
                    int min = Integer.parseInt(parts[0].trim());
                    int max = Integer.parseInt(parts[1].trim());
                    // Reversed bounds such as "5-1" are rejected rather than swapped.
                    if (min > max) return null;
                    return new IntRange(min, max);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                try {
                    int val = Integer.parseInt(s);
                    return new IntRange(val, val);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Abstract base class for ruined structures.
     * Each structure must implement spawn location finding and generation.
     */
    public abstract static class Structure {
        protected final String name;
        protected final double spawnChance;
        protected final Set<Biome> allowedBiomes;
        protected final List<LootEntry> lootEntries;
        protected final Map<Enchantment, IntRange> allowedEnchantments;
        /**
         * Defaults to true.
         */
        protected boolean enabled = true;

        public Structure(String name, double spawnChance, Set<Biome> allowedBiomes, List<LootEntry> lootEntries, Map<Enchantment, IntRange> allowedEnchantments) {
            this.name = name;
            this.spawnChance = spawnChance;
            this.allowedBiomes = allowedBiomes;
            this.lootEntries = lootEntries;
            this.allowedEnchantments = allowedEnchantments;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public double getSpawnChance() {
            return spawnChance;
        }

        public boolean isBiomeAllowed(Biome biome) {
            // An empty set means no biome restriction.
            if (allowedBiomes.isEmpty()) return true;
            return allowedBiomes.contains(biome);
        }

        /**
         * Find a valid spawn location for this structure in the given chunk.
         * @param chunk Chunk to consider
         * @return Location to spawn at, or null if none found
         */
        public abstract Location findValidSpawnLocation(Chunk chunk);

        /**
         * Generate the full structure at the given location.
         * @param base The base location (lowest corner or ground location)
         */
        public abstract void generate(Location base);

        /**
         * Helper to fill chests with loot from config, enchanting enchanted books accordingly.
         * @param chest Chest to fill
         */
        protected void fillChestLoot(Chest chest) {
            // With no loot configured, the method returns before clearing, so the chest keeps its
            // existing contents.
            if (lootEntries.isEmpty()) return;

            chest.getBlockInventory().clear();

            Random rand = new Random();

            for (LootEntry entry : lootEntries) {
                // nextInt(100) gives 0 to 99, so chance 100 always passes, chance 0 never does,
                // and 40 passes 40% of the time.
                if (rand.nextInt(100) >= entry.chance) continue; // fail chance

                int amount = entry.amount.getRandom(rand);
                // A range that includes zero, such as "0-2", sometimes adds nothing.
                if (amount <= 0) continue;

                Material mat = entry.material;

                if (mat == null) continue;

                // Each enchanted book is built separately, so a stack amount of 3 gives three
                // independently enchanted books.
                if (mat == Material.ENCHANTED_BOOK) {
                    for (int i = 0; i < amount; i++) {
                        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
                        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();

                        int enchCount = 1 + rand.nextInt(2); // 1 or 2 enchants

                        // Shuffling then taking from the front picks distinct enchantments at
                        // random. A book gets fewer than enchCount when too few are allowed or
                        // levels roll 0 or below, and none at all when the map is empty.
                        List<Enchantment> enchList = new ArrayList<>(allowedEnchantments.keySet());
                        Collections.shuffle(enchList, rand);

                        int added = 0;
                        for (Enchantment ench : enchList) {
                            if (added >= enchCount) break;

                            IntRange range = allowedEnchantments.get(ench);
                            int level = range.getRandom(rand);
                            if (level > 0) {
                                // Passing true ignores the level limit, so configured levels above
                                // the normal maximum are kept.
                                meta.addStoredEnchant(ench, level, true);
                                added++;
                            }
                        }
                        // Changes to the meta take effect on the item only after it is set back.
                        book.setItemMeta(meta);
                        chest.getBlockInventory().addItem(book);
                    }
                } else {
                    ItemStack itemStack = new ItemStack(mat, amount);
                    chest.getBlockInventory().addItem(itemStack);
                }
            }
        }
    }
}
