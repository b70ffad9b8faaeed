// Part of the stand-in Bukkit server (stubs/): what players and armor stands share.
package server;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public abstract class ServerEntity implements Entity {
	protected final StubServer server;
	private final EntityType type;
	private Location location;
	private String customName;
	private boolean dead;

	protected ServerEntity(StubServer server, EntityType type, Location location) {
		this.server = server;
		this.type = type;
		this.location = location.clone();
	}

	public EntityType getType() { return type; }
	public Location getLocation() { return location.clone(); }
	public World getWorld() { return server; }
	public String getCustomName() { return customName; }
	public void setCustomName(String name) { customName = name; }
	/**
	 * Ignored here; Bukkit shows the name above the entity.
	 */
	public void setCustomNameVisible(boolean flag) { }
	public String getName() { return customName == null ? type.name() : customName; }
	public boolean hasPermission(String name) { return false; }
	public void sendMessage(String message) { server.print(getName(), message); }

	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	public void remove() {
		dead = true;
		server.entities.remove(this);
	}

	public boolean isDead() { return dead; }
}
