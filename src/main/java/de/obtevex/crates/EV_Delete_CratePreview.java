/*
 * Lets a sneaking player with the crates.remove permission delete a crate preview armor stand,
 * recognised by the " §7§o<Vorschau>" marker in its custom name, by hitting it.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EV_Delete_CratePreview  implements  Listener{
	@EventHandler
	public void on (EntityDamageByEntityEvent e) {
		if (e.getEntityType().equals(EntityType.ARMOR_STAND)) {
			Entity s =e.getEntity();
			if (s.getCustomName() != null && s.getCustomName().contains(" §7§o<Vorschau>")
					&& e.getDamager() instanceof Player) {
				Player p = (Player) e.getDamager();
				if (p.hasPermission("crates.remove")) {
					// Plain hits without sneaking leave the stand in place.
					if (p.isSneaking()) {
						s.remove();
						p.sendMessage(Main.prefix + "Vorschau entfernt!");
					}
				}
			}
		}
	}
}
