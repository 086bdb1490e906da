/*
 * Runs the whole plug-in through PluginTestBase: enabling, the reload, initialize and spawn
 * commands under both command labels, tab completion, building on chunk loads, and configured
 * chest loot. Each test enables with either the bundled config (null) or a written YAML, then
 * sends commands, chunk loads and scheduler ticks, and checks the messages collected for the
 * player and console, the log lines, and the blocks and entities in the worlds. Order matters:
 * chunk loads build only after initialize, and spawn builds only once the scheduler ticks.
 */
package com.yourname.ruinedstructures999;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

class RuinedStructures999Test extends PluginTestBase {
    /**
     * Kept in alphabetical order, since the spawn completion with all eight structures enabled
     * must equal this list exactly.
     */
    private static final List<String> ALL = List.of("abandoned_farmstead", "collapsed_watchtower",
        "forgotten_bathhouse", "piglin_village", "ruined_camp", "ruined_house", "stonecut_shelter",
        "wagon_caravan_wreck");

    @Test
    void enablingWritesTheDefaultConfigAndRegistersAllEightStructures() throws Exception {
        enable(null);
        // The config written on first enable must match the bundled resource byte for byte.
        try (InputStream bundled = RuinedStructures999.class.getResourceAsStream("/config.yml")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(configFile().toPath()));
        }
        assertEquals(ALL, complete("rs999", "spawn", ""));
    }

    @Test
    void reloadUnderBothNamesAppliesTheEditedConfig() throws Exception {
        enable(null);
        // The edited config disables ruined_house, gives ruined_camp one unknown biome, adds an
        // unknown structure key, and leaves the other structures out; afterwards only ruined_camp
        // completes, so the omitted ones are not enabled either.
        writeConfig("structures:\n  ruined_house:\n    enabled: false\n" + structure("ruined_camp", 0.1, "PLAINS, MOON")
            + structure("castle", 0.1, "PLAINS"));
        run(player, "rs999", "reload");
        assertEquals(List.of("RuinedStructures999 config reloaded."), toPlayer);
        assertEquals(List.of("ruined_camp"), complete("rs999", "spawn", ""));
        // A bad biome name and an unknown key are only logged; the rest of the config still loads.
        assertTrue(log.contains("Invalid biome name in config for structure ruined_camp: MOON"));
        assertTrue(log.contains("Unknown structure key in config: castle"));
        run(player, "rs999", "spawn", "ruined_house");
        // Index 1, because the first message was the reload confirmation.
        assertEquals("Structure 'ruined_house' not found or not enabled.", toPlayer.get(1));

        // An empty biome list still leaves the structure enabled for spawn.
        writeConfig("structures:\n" + structure("ruined_house", 0.1, ""));
        run(console, "RuinedStructures999", "reload");
        assertEquals(List.of("ruined_house"), complete("RuinedStructures999", "spawn", ""));
    }

    @Test
    void newChunksGetStructuresOnlyAfterInitialize() throws Exception {
        enable("structures:\n" + structure("ruined_house", 1.0, "PLAINS"));
        // A new chunk loaded before initialize is left as the terrain made it, even at chance 1.0.
        loadChunk(world, 0, 0, true);
        assertEquals(0, changedBlocks(world, 0, 0));

        run(console, "rs999", "initialize");
        assertEquals(List.of("RuinedStructures999 structure spawning enabled on new chunks."), toConsole);
        loadChunk(world, 1, 0, true);
        // Chunk (1, 0) spans x 16 to 31 and z 0 to 15; the house's furnace stands on the first
        // free layer, 64, and its chest is set one lower, into the ground at 63.
        assertEquals(1, count(world, Material.FURNACE, 16, 64, 0, 31, 64, 15));
        assertEquals(1, count(world, Material.CHEST, 16, 63, 0, 31, 63, 15));
    }

    @Test
    void aNewNetherChunkOfAnAllowedBiomeGetsAPiglinVillage() throws Exception {
        enable("structures:\n" + structure("piglin_village", 1.0, "NETHER_WASTES"));
        run(console, "rs999", "initialize");
        // Nether chunk (3, -2) spans x 48 to 63 and z -32 to -17, and every piglin must stand
        // inside it.
        loadChunk(nether, 3, -2, true);
        List<Entity> piglins = nether.getEntities();
        // At least one house is built, and each brings two piglins.
        assertTrue(piglins.size() >= 2);
        for (Entity piglin : piglins) {
            assertTrue(piglin instanceof Piglin);
            Location at = piglin.getLocation();
            assertTrue(at.x() >= 48 && at.x() < 64 && at.z() >= -32 && at.z() < -16, at.toString());
        }
    }

    @Test
    void spawnBuildsAtTheFirstFreeLayerOfThePlayersColumnOnTheNextTick() throws Exception {
        enable(null);
        // The player floats at y 80, but the build goes to the first free layer of that column,
        // 64; block x 10 and z -4 (the floor of -3.5) give the furnace at (11, 64, -3), one block
        // in on each axis.
        player.teleport(new Location(world, 10.5, 80, -3.5));
        // The structure name is matched without regard to case.
        run(player, "rs999", "spawn", "RUINED_HOUSE");
        // Before the tick the ground is unchanged and no reply has been sent: the build and its
        // message wait for the scheduler.
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(11, 63, -3).getType());
        assertTrue(toPlayer.isEmpty());

        tick();
        assertEquals(Material.FURNACE, world.getBlockAt(11, 64, -3).getType());
        assertEquals(Material.CHEST, world.getBlockAt(13, 63, -1).getType());
        assertEquals(List.of("Spawned structure 'ruined_house' at your location."), toPlayer);
    }

    @Test
    void tabCompletionOffersSubcommandsAndStructureNamesUnderBothNames() throws Exception {
        enable(null);
        for (String label : List.of("rs999", "RuinedStructures999")) {
            // Subcommands come in this fixed order, and prefixes match without regard to case, so
            // "I" gives initialize and "RU" gives both ruined_ names.
            assertEquals(List.of("reload", "initialize", "spawn"), complete(label, ""));
            assertEquals(List.of("initialize"), complete(label, "I"));
            assertEquals(List.of("ruined_camp", "ruined_house"), complete(label, "spawn", "RU"));
            // Nothing is offered after reload or for a third argument.
            assertEquals(List.of(), complete(label, "reload", ""));
            assertEquals(List.of(), complete(label, "spawn", "ruined_house", ""));
        }
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        enable(null);
        Bukkit.getPluginManager().disablePlugin(plugin);
        // Cleared so that the @AfterEach method does not disable the plug-in a second time.
        plugin = null;
        // Disabling writes exactly one log line.
        assertEquals(List.of("RuinedStructures999 disabled."), log);
    }

    @Test
    void spawnRefusesTheConsoleUnknownNamesAndWrongArguments() throws Exception {
        enable(null);
        // The console is refused even for a valid structure name.
        run(console, "rs999", "spawn", "ruined_house");
        assertEquals(List.of("Only players can use this command."), toConsole);
        run(player, "rs999", "spawn", "nope");
        assertEquals(List.of("Structure 'nope' not found or not enabled."), toPlayer);

        List<String> usage = List.of("Usage:", "/ruinedstructures999 reload - Reload config",
            "/ruinedstructures999 initialize - Enable spawning on new chunks",
            "/ruinedstructures999 spawn <structureName> - Spawn structure at your location");
        // No arguments, spawn without a name, reload with an extra word and an unknown subcommand
        // each get the same four-line usage.
        for (String[] args : List.of(new String[0], new String[] {"spawn"}, new String[] {"reload", "now"},
                new String[] {"build", "ruined_house"})) {
            toPlayer.clear();
            run(player, "rs999", args);
            assertEquals(usage, toPlayer, Arrays.toString(args));
        }
        // A tick after all these refusals changes no block, so none of them scheduled a build.
        tick();
        assertEquals(0, changedBlocks(world, 0, 0));
    }

    @Test
    void chunkLoadsThatMustNotBuild() throws Exception {
        // The house's biome is not allowed, the wreck's chance is 0, and the flat ground has no
        // cliff for the shelter.
        enable("structures:\n" + structure("ruined_house", 1.0, "DESERT") + structure("wagon_caravan_wreck", 0, "PLAINS")
            + structure("stonecut_shelter", 1.0, "PLAINS"));
        run(console, "rs999", "initialize");
        loadChunk(world, 0, 0, true);
        assertEquals(0, changedBlocks(world, 0, 0));

        writeConfig("structures:\n" + structure("ruined_house", 1.0, "PLAINS"));
        run(console, "rs999", "reload");
        // With ruined_house now allowed at chance 1.0 in plains, this chunk still gets nothing
        // because it is not new.
        loadChunk(world, 1, 0, false);
        assertEquals(0, changedBlocks(world, 1, 0));
    }

    @Test
    void configuredChestLootAndBookEnchantmentsFillTheChest() throws Exception {
        // Bread is named in lower case, the book amount "6" gives six books, and coal at chance 0
        // never appears; of the enchantments, the level "x", the unknown name and the name with a
        // space are all skipped, leaving only sharpness and protection.
        enable("""
            structures:
              ruined_house:
                enabled: true
                chest_loot:
                  - {item: bread, amount: "2-4", chance: 100}
                  - {item: ENCHANTED_BOOK, amount: "6", chance: 100}
                  - {item: COAL, amount: "1", chance: 0}
                enchantments:
                  sharpness: "2-3"
                  protection: 1
                  unbreaking: "x"
                  bogus: "1-2"
                  "fire aspect": "1"
            """);
        run(player, "rs999", "spawn", "ruined_house");
        tick();
        // The player stands at (0.5, 64, 0.5), so the house starts at (0, 64, 0) and its chest
        // lies at (3, 63, 3).
        Chest chest = (Chest) world.getBlockAt(3, 63, 3).getState();
        List<ItemStack> items = items(chest.getInventory());
        // Seven items: one bread stack and six single books, each in its own slot.
        assertEquals(7, items.size());
        assertEquals(Material.BREAD, items.get(0).getType());
        assertTrue(items.get(0).getAmount() >= 2 && items.get(0).getAmount() <= 4);
        for (ItemStack book : items.subList(1, 7)) {
            Map<Enchantment, Integer> stored = ((EnchantmentStorageMeta) book.getItemMeta()).getStoredEnchants();
            // Each book stores one or two of the usable enchantments, at a level inside its
            // configured range.
            assertTrue(stored.size() == 1 || stored.size() == 2, stored.toString());
            stored.forEach((enchantment, level) -> assertTrue(
                enchantment == Enchantment.SHARPNESS ? level == 2 || level == 3
                    : enchantment == Enchantment.PROTECTION && level == 1, stored.toString()));
        }
        assertFalse(items.stream().anyMatch(item -> item.getType() == Material.COAL));
    }
}
