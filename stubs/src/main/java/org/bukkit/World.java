/* Stand-in for the Paper server API: a world of blocks (air unless set) and entities. Explosions,
 * lightning, particles and sounds are only recorded, in the public lists below. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    public record ParticleSpawn(Particle particle, Location location, int count, Object data) {}

    public final List<Entity> entities = new ArrayList<>();
    public final List<Location> explosions = new ArrayList<>();
    public final List<Location> lightning = new ArrayList<>();
    public final List<ParticleSpawn> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public Block getBlockAt(Location l) {
        return new Block(this, (int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ()));
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public List<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location at = e.getLocation();
            if (Math.abs(at.getX() - l.getX()) <= x && Math.abs(at.getY() - l.getY()) <= y && Math.abs(at.getZ() - l.getZ()) <= z) {
                found.add(e);
            }
        }
        return found;
    }

    /** Creates an entity of the class (which needs a no-argument constructor) at the location. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            // Unlike Paper's event, no damage cause or modifiers: setDamage only replaces the
            // stored amount.
            throw new IllegalArgumentException("Cannot spawn " + type, e);
        }
    }

    /**
     * Unlike Paper, nothing explodes: a copy of the location is recorded, power and both flags are
     * ignored, and true is returned.
     */
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        return explosions.add(location.clone());
    }

    public void strikeLightning(Location location) {
        lightning.add(location.clone());
    }

    public void strikeLightningEffect(Location location) {
        lightning.add(location.clone());
    }

    /**
     * Only the sound is recorded here; location, volume and pitch are ignored and no nearby player
     * hears it, unlike Paper.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, data);
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra) {
        spawnParticle(particle, location, count, dx, dy, dz, extra, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, T data) {
        spawnParticle(particle, location, count, dx, dy, dz, 0, data);
    }

    /**
     * Offsets and extra are ignored, unlike Paper.
     */
    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra, T data) {
        particles.add(new ParticleSpawn(particle, location.clone(), count, data));
    }
}
