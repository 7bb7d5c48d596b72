/* Stand-in for the Paper server API: an entity with a position, velocity and attached data. No physics:
 * velocity is stored, and the host sets the on-ground flag. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean onGround = true;
    private boolean gravity = true;
    private boolean removed;

    public UUID getUniqueId() { return uuid; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }

    /**
     * Always returns true and fires no event, whereas in Paper a teleport can fail.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean isOnGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        found.remove(this);
        return found;
    }

    public boolean isDead() { return removed; }

    public void remove() {
        removed = true;
        getWorld().entities.remove(this);
    }

    /**
     * Replaces every value under the key, whereas Paper keeps one value per owning plugin.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, new ArrayList<>(List.of(value)));
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, new ArrayList<>());
    }
}
