/*
 * Spawns an invisible, gravity-free armor stand on a block that wears the crate item as its helmet
 * and shows the crate name followed by the marker " §7§o<Vorschau>", which the right-click handler
 * in listener strips to find the crate. A repeating task then turns the stand.
 */
package de.obtevex.crates;

import de.obtevex.Main.Main;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings({ "unused", "deprecation", "unchecked", "rawtypes" })
public class Preview implements Listener {

	
	public static Preview SpawnCratePreview(Player p,ItemStack crate,String name,Location loc) {
		// Centres the stand on the block and lowers it so the helmet sits on the block.
		loc.setX(loc.getX()+0.5);
		loc.setZ(loc.getZ()+0.5);
		loc.setY(loc.getY()-0.4);
		// Yaw minus 180 turns the stand to face back toward the player.
		loc.setYaw(p.getLocation().getYaw()-180);
	    ArmorStand armorStand = (ArmorStand) p.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
	    armorStand.getLocation().setYaw(p.getLocation().getYaw());
	    armorStand.setVisible(false);
	    armorStand.setCustomName(name+" §7§o<Vorschau>");
	    armorStand.setCustomNameVisible(true);
	    armorStand.setGravity(false);
	    armorStand.setHelmet(crate);
	    Location loc2 = armorStand.getLocation();
	    
	    
	    
	    // Turns 2 degrees every tick, which is one full turn every 180 ticks, until it is removed.
	    new BukkitRunnable() {
	    	@Override
	    	public void run() {
	    	if (armorStand.isDead()) {
	    		cancel();
	    		return;
	    	}
	    	loc2.setYaw(loc2.getYaw()+2);
	    	armorStand.teleport(loc2);
	    	
	    	}
	    }.runTaskTimer(Main.getInstance(),1, 1);
	    
	 return null;
    }
}
