/* Stand-in for the Paper server API: an RGB colour. */
package org.bukkit;

/**
 * Unlike Bukkit's Color, the constructor is public and skips the range check.
 */
public record Color(int getRed, int getGreen, int getBlue) {
    public static final Color AQUA = new Color(0, 255, 255);
    public static final Color ORANGE = new Color(255, 165, 0);

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("RGB component out of range: " + red + "," + green + "," + blue);
        }
        return new Color(red, green, blue);
    }
}
