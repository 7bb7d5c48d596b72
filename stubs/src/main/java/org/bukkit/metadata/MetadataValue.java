/* Stand-in for the Paper server API: a value attached to an entity under a string key. */
package org.bukkit.metadata;

public interface MetadataValue {
    String asString();
}
