// Stand-in for the Bukkit API: a player, whose messages go where the server sends them.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    private final Consumer<String> messages;

    public Player(Location location, Consumer<String> messages) {
        super(location);
        this.messages = messages;
    }

    @Override
    public void sendMessage(String message) {
        messages.accept(message);
    }
}
