// Stand-in for the Bukkit API: something the server tells the listeners of.
package org.bukkit.event;

public abstract class Event {
}
