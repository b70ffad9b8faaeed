/*
 * Cancels clicks on an item named "§eTest-Spin" in any inventory whose title contains "Inhalt", so
 * it cannot be taken; exceptions during the check are swallowed.
 */
package de.obtevex.crates;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

@SuppressWarnings({ "unused", "deprecation" })
public class TestSpin implements Listener {




	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		try {
			if (e.getInventory().getTitle().contains("Inhalt")) {

				if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§eTest-Spin")) {
					e.setCancelled(true);
				}
			}
		} catch (Exception ex) {

		}
	}
}
