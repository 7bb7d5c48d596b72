/* Stand-in for the Paper server API: whoever sends a command. Components arrive rendered as plain text. */
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    @Override
    default void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    boolean hasPermission(String name);

    String getName();
}
