// Part of the stand-in Bukkit server (stubs/): an armor stand with a helmet.
package server;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class ServerArmorStand extends ServerEntity implements ArmorStand {
	private ItemStack helmet;

	public ServerArmorStand(StubServer server, Location location) {
		super(server, EntityType.ARMOR_STAND, location);
	}

	public ItemStack getHelmet() { return helmet; }
	public void setHelmet(ItemStack item) { helmet = item == null ? null : new ItemStack(item); }
	public void setVisible(boolean visible) { }
	public void setGravity(boolean gravity) { }
}
