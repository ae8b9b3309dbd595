/*
 * Implements Bukkit's Listener interface but declares no event handlers.
 */
package net.rensalix.Glowing;

import org.bukkit.event.Listener;

public class EventListener implements Listener {
    
}
