/* Stand-in for the Paper server API: an arrow. */
package org.bukkit.entity;

public class Arrow extends AbstractArrow {
}
