// Stand-in for a Minecraft server, not a game: no physics, no mobs' behaviour, no networking, no
// saving. It keeps two flat worlds in memory, enables every plugins/*.jar, lets one player join
// and reads a console on standard input; everything is printed on standard output.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class StandInServer {
    private final List<World> worlds = List.of(new World("world", World.Environment.NORMAL),
        new World("world_nether", World.Environment.NETHER));
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<List<Object>> loadedChunks = new HashSet<>();
    private final CommandSender console = System.out::println;
    private final Player player = new Player(new Location(worlds.get(0), 0,
        worlds.get(0).getHighestBlockYAt(0, 0) + 1, 0), message -> System.out.println("[to player] " + message));

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        StandInServer server = new StandInServer();
        server.start(new File("plugins"));
        server.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    private void start(File pluginsFolder) throws IOException, ReflectiveOperationException {
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                plugins.add(JavaPluginLoader.loadPlugin(jar, pluginsFolder));
            }
        }
        System.out.println("Player joined world at " + describe(player.getLocation()));
        loadChunksAroundPlayer();
    }

    /** Runs each line and then one tick, until stop or the end of input; then disables the plug-ins. */
    private void run(BufferedReader input) throws IOException {
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (line.isBlank()) continue;
            String typed = line;
            attempt(() -> handle(typed));
            attempt(Bukkit.getScheduler()::tick);
        }
        // Plug-ins are disabled in load order, whereas Bukkit disables them in reverse.
        plugins.forEach(Bukkit.getPluginManager()::disablePlugin);
    }

    private void handle(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "tp" -> teleport(words);
            case "complete" -> complete(line.stripLeading().substring("complete".length()).stripLeading());
            case "look" -> look(words.length > 1 ? Integer.parseInt(words[1]) : 16);
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(player, line.trim().substring(1));
                } else {
                    dispatch(console, line.trim());
                }
            }
        }
    }

    private static void attempt(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            System.out.println("An internal error occurred:");
            e.printStackTrace(System.out);
        }
    }

    /**
     * When two plug-ins declare the same command, the first in jar-name order wins here, and the
     * others cannot be reached; a server keeps them under their plug-in-name prefix.
     */
    private PluginCommand findCommand(String label) {
        return plugins.stream().map(plugin -> plugin.getCommand(label)).filter(Objects::nonNull).findFirst()
            .orElse(null);
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = findCommand(words[0]);
        // A command with no executor counts as unknown here, whereas Bukkit's PluginCommand falls
        // back to its plug-in's own onCommand.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        // The boolean onCommand returns is ignored; Bukkit sends the command's usage message when
        // it is false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Prints what Tab would offer the player; the partial last word is the last argument. */
    private void complete(String typed) {
        String[] words = (typed.startsWith("/") ? typed.substring(1) : typed).split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command");
            return;
        }
        // Without a tab completer, or when it returns null, Bukkit offers online player names;
        // here the first gives an empty list and the second prints null.
        List<String> offers = command.getTabCompleter() == null ? List.of() : command.getTabCompleter()
            .onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        System.out.println("Completions: " + offers);
    }

    private void teleport(String[] words) {
        World world = words.length > 4
            ? worlds.stream().filter(w -> w.getName().equals(words[4])).findFirst().orElse(null)
            : player.getLocation().getWorld();
        if (words.length < 4 || world == null) {
            System.out.println("Usage: tp <x> <y> <z> [world|world_nether]");
            return;
        }
        player.teleport(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
            Double.parseDouble(words[3])));
        System.out.println("Teleported to " + describe(player.getLocation()));
        loadChunksAroundPlayer();
    }

    /** Loads the chunks within 2 of the player's; each loaded for the first time is generated then. */
    private void loadChunksAroundPlayer() {
        World world = player.getLocation().getWorld();
        int chunkX = Math.floorDiv(player.getLocation().getBlockX(), 16);
        int chunkZ = Math.floorDiv(player.getLocation().getBlockZ(), 16);
        for (int x = chunkX - 2; x <= chunkX + 2; x++) {
            for (int z = chunkZ - 2; z <= chunkZ + 2; z++) {
                // Chunks are never unloaded, so each gets one ChunkLoadEvent, always flagged new;
                // a server fires it again on every load, flagged not new when the chunk was
                // generated before.
                if (loadedChunks.add(List.of(world, x, z))) {
                    Chunk chunk = new Chunk(world, x, z);
                    attempt(() -> Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, true)));
                }
            }
        }
    }

    /** Prints, within the radius, the blocks unlike the terrain, containers, spawners and entities. */
    private void look(int radius) {
        Location at = player.getLocation();
        World world = at.getWorld();
        Map<Material, Integer> changed = new TreeMap<>();
        List<String> states = new ArrayList<>();
        for (int x = at.getBlockX() - radius; x <= at.getBlockX() + radius; x++) {
            for (int y = at.getBlockY() - radius; y <= at.getBlockY() + radius; y++) {
                for (int z = at.getBlockZ() - radius; z <= at.getBlockZ() + radius; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() != world.getGeneratedType(y)) changed.merge(block.getType(), 1, Integer::sum);
                    BlockState state = block.getState();
                    String where = block.getType() + " at " + x + " " + y + " " + z + ": ";
                    if (state instanceof Container container) {
                        String items = Arrays.stream(container.getInventory().getContents()).filter(Objects::nonNull)
                            .map(ItemStack::toString).collect(Collectors.joining(", "));
                        states.add(where + (items.isEmpty() ? "empty" : items));
                    } else if (state instanceof CreatureSpawner spawner) {
                        states.add(where + "spawns " + spawner.getSpawnedType());
                    }
                }
            }
        }
        System.out.println("Within " + radius + " blocks of " + describe(at) + ":");
        changed.forEach((type, count) -> System.out.println("  " + type + " x" + count));
        states.forEach(state -> System.out.println("  " + state));
        for (Entity entity : world.getEntities()) {
            Location l = entity.getLocation();
            if (Math.max(Math.abs(l.x() - at.x()), Math.max(Math.abs(l.y() - at.y()), Math.abs(l.z() - at.z())))
                    <= radius) {
                System.out.println("  " + entity);
            }
        }
    }

    private static String describe(Location location) {
        return location.x() + " " + location.y() + " " + location.z() + " in " + location.getWorld();
    }
}
