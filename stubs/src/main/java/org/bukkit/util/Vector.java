/* Stand-in for the Paper server API: a mutable 3D vector, as org.bukkit.util.Vector. */
package org.bukkit.util;

public class Vector implements Cloneable {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public Vector subtract(Vector o) {
        x -= o.x;
        y -= o.y;
        z -= o.z;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** As in Bukkit, a zero vector gives NaN components. */
    public Vector normalize() {
        return multiply(1.0 / length());
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }
}
