/*
 * Handles the /aura, /aurastats and /auracolor commands and their tab completion, turning chat
 * arguments into reads and writes on an AuraProfile built fresh for each call over a player's
 * persistent data. onCommand dispatches on the registered command name and, for /aura, on the
 * first argument. Player-only branches reject console senders, and the admin subcommands settype
 * and setlevel check the knightsduel.admin permission before parsing anything. The colour and type
 * handlers require profile level 7, while the admin paths skip that requirement. onTabComplete
 * mirrors the same argument layout and filters suggestions by the prefix being typed.
 */
package com.example.knightsduel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AuraCommand implements CommandExecutor, TabCompleter {

    private final KnightsDuelPlugin plugin;

    public AuraCommand(KnightsDuelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Matching uses the command's registered name lowercased, not the label, so an alias
        // reaches the same branch as the name it maps to.
        String cmdName = command.getName().toLowerCase();

        if (cmdName.equals("aurastats")) {
            if (sender instanceof Player player) {
                showAuraStats(player);
            } else {
                sender.sendMessage(Component.text("This command can only be used by players.", NamedTextColor.RED));
            }
            return true;
        }

        if (cmdName.equals("auracolor")) {
            if (sender instanceof Player player) {
                handleAuraColorCommand(player, args);
            } else {
                sender.sendMessage(Component.text("This command can only be used by players.", NamedTextColor.RED));
            }
            return true;
        }

        if (cmdName.equals("aura")) {
            // With no arguments, /aura prints its own usage and returns true, so Bukkit does not
            // also print the usage text.
            if (args.length == 0) {
                sender.sendMessage(Component.text("Usage: /aura [type|stats|color|settype|setlevel]", NamedTextColor.RED));
                return true;
            }

            String subCommand = args[0].toLowerCase();

            if (subCommand.equals("stats")) {
                if (sender instanceof Player player) {
                    showAuraStats(player);
                } else {
                    sender.sendMessage(Component.text("This command can only be used by players.", NamedTextColor.RED));
                }
                return true;
            }

            if (subCommand.equals("color")) {
                if (sender instanceof Player player) {
                    // Pass subsequent arguments after 'color'
                    String[] colorArgs = new String[args.length - 1];
                    // Empty args returned earlier, so args holds at least the subcommand and the
                    // copy length is never negative. For example, "/aura color 0 128 255" passes
                    // ["0","128","255"], the same layout that /auracolor receives directly.
                    System.arraycopy(args, 1, colorArgs, 0, colorArgs.length);
                    handleAuraColorCommand(player, colorArgs);
                } else {
                    sender.sendMessage(Component.text("This command can only be used by players.", NamedTextColor.RED));
                }
                return true;
            }

            if (subCommand.equals("type")) {
                if (sender instanceof Player player) {
                    if (args.length < 2) {
                        player.sendMessage(Component.text("Usage: /aura type <type>", NamedTextColor.RED));
                        return true;
                    }
                    // Only args[1] is read and further words are ignored, so a type must be a
                    // single token naming an enum constant.
                    handlePlayerSetType(player, args[1]);
                } else {
                    sender.sendMessage(Component.text("This command can only be used by players.", NamedTextColor.RED));
                }
                return true;
            }

            // Admin subcommands
            if (subCommand.equals("settype") || subCommand.equals("setlevel") || subCommand.equals("setlevle")) {
                // The permission check runs before any argument parsing, so a sender without
                // knightsduel.admin sees only the permission message, even for malformed input.
                if (!sender.hasPermission("knightsduel.admin")) {
                    sender.sendMessage(Component.text("You do not have permission to use this admin command.", NamedTextColor.RED));
                    return true;
                }

                if (subCommand.equals("settype")) {
                    if (args.length < 3) {
                        sender.sendMessage(Component.text("Usage: /aura settype <type> <player>", NamedTextColor.RED));
                        return true;
                    }
                    // valueOf needs an exact constant name after uppercasing. "heavy_pin" resolves
                    // to HEAVY_PIN, while "heavy pin" arrives split across two arguments and
                    // fails.
                    String typeStr = args[1].toUpperCase();
                    // The target is looked up before the type is validated, so a bad type combined
                    // with an offline player reports the missing player first.
                    Player target = Bukkit.getPlayer(args[2]);
                    if (target == null) {
                        sender.sendMessage(Component.text("Player not found or offline.", NamedTextColor.RED));
                        return true;
                    }
                    try {
                        AuraProfile.AuraType type = AuraProfile.AuraType.valueOf(typeStr);
                        // Unlike handlePlayerSetType, this path has no level 7 check, so an admin
                        // can assign a type to a player of any level. The value is written to the
                        // target's data container, where every later profile for that player reads
                        // it.
                        AuraProfile profile = new AuraProfile(target);
                        profile.setAuraType(type);
                        sender.sendMessage(Component.text("Successfully set aura type for " + target.getName() + " to ", NamedTextColor.GREEN).append(type.getDisplayName()));
                        target.sendMessage(Component.text("✨ Your Aura Type has been updated to ", NamedTextColor.AQUA).append(type.getDisplayName()).append(Component.text("!")));
                    } catch (IllegalArgumentException e) {
                        // The hint joins every AuraType constant name with commas, so it follows
                        // the enum without separate upkeep.
                        sender.sendMessage(Component.text("Invalid aura type! Options: " + String.join(", ", Arrays.stream(AuraProfile.AuraType.values()).map(Enum::name).toArray(String[]::new)), NamedTextColor.RED));
                    }
                    return true;
                } else if (subCommand.equals("setlevel") || subCommand.equals("setlevle")) {
                    if (args.length < 3) {
                        sender.sendMessage(Component.text("Usage: /aura setlevel <1-10> <player>", NamedTextColor.RED));
                        return true;
                    }
                    int level;
                    try {
                        // A non-numeric level and an out-of-range one get different messages:
                        // "abc" hits the NumberFormatException branch, while "11" fails the 1–10
                        // check.
                        level = Integer.parseInt(args[1]);
                        if (level < 1 || level > 10) {
                            sender.sendMessage(Component.text("Level must be between 1 and 10.", NamedTextColor.RED));
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        sender.sendMessage(Component.text("Invalid level number.", NamedTextColor.RED));
                        return true;
                    }
                    Player target = Bukkit.getPlayer(args[2]);
                    if (target == null) {
                        sender.sendMessage(Component.text("Player not found or offline.", NamedTextColor.RED));
                        return true;
                    }
                    AuraProfile profile = new AuraProfile(target);
                    profile.setLevel(level);
                    profile.applyPassiveBuffs();
                    // updateBossBar creates and shows the gauge bar if the target has none yet,
                    // and otherwise refreshes its title and progress.
                    profile.updateBossBar();
                    sender.sendMessage(Component.text("Successfully set level for " + target.getName() + " to " + level, NamedTextColor.GREEN));
                    target.sendMessage(Component.text("✨ Your Aura Level has been updated to " + level + "!", NamedTextColor.LIGHT_PURPLE));
                    return true;
                }
            }

            // Any other first argument ends here, including an unknown admin word sent by a
            // permitted sender.
            sender.sendMessage(Component.text("Unknown subcommand. Use /aura [type|stats|color|settype|setlevel].", NamedTextColor.RED));
            return true;
        }

        // false is returned only for command names this executor does not recognise, and Bukkit
        // responds to that by showing the command's usage.
        return false;
    }

    private void showAuraStats(Player player) {
        // Constructing the profile fills any missing stored values with defaults, so a new player
        // sees level 1, RAGE_BURST and 0 XP rather than empty fields.
        AuraProfile profile = new AuraProfile(player);
        player.sendMessage(Component.text("✨ === Aura Profile ===", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD));
        player.sendMessage(Component.text("Level: ", NamedTextColor.GRAY).append(Component.text(profile.getLevel(), NamedTextColor.GOLD)));
        player.sendMessage(Component.text("Type: ", NamedTextColor.GRAY).append(profile.getAuraType().getDisplayName()));
        player.sendMessage(Component.text("XP: ", NamedTextColor.GRAY).append(Component.text(profile.getXp(), NamedTextColor.GREEN)));
        player.sendMessage(Component.text("Wins: ", NamedTextColor.GRAY).append(Component.text(profile.getWins(), NamedTextColor.YELLOW)));
    }

    /**
     * Shared by /auracolor and /aura color, with args holding only the RGB numbers. The level
     * check comes before argument validation, so a player below level 7 gets the level message
     * even when no arguments are given.
     */
    private void handleAuraColorCommand(Player player, String[] args) {
        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) {
            player.sendMessage(Component.text("❌ You must be Aura Level 7 or higher to customize your aura color!", NamedTextColor.RED));
            return;
        }

        // Only the first three values are read, and any extra arguments are ignored.
        if (args.length < 3) {
            player.sendMessage(Component.text("Usage: /auracolor <red> <green> <blue> (0-255)", NamedTextColor.RED));
            return;
        }

        try {
            // All three values are parsed before the range check, so a single non-integer aborts
            // with the parse message even when the others are valid.
            int r = Integer.parseInt(args[0]);
            int g = Integer.parseInt(args[1]);
            int b = Integer.parseInt(args[2]);

            // The range is checked here because Bukkit's Color.fromRGB throws for components
            // outside 0–255. For example, "255 0 300" stops at this check and nothing is stored.
            if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
                player.sendMessage(Component.text("RGB values must be between 0 and 255.", NamedTextColor.RED));
                return;
            }

            Color color = Color.fromRGB(r, g, b);
            // The colour is stored as three integers in the player's data container, so later
            // profile instances read it back.
            profile.setAuraColor(color);
            player.sendMessage(Component.text("✨ Your aura color has been updated!", NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1.0f, 1.5f);
        } catch (NumberFormatException e) {
            player.sendMessage(Component.text("Invalid RGB numbers provided.", NamedTextColor.RED));
        }
    }

    /**
     * Player-facing type change that requires level 7. The input is uppercased, so "/aura type
     * aura_slash" selects AURA_SLASH, and unlike the admin path it also plays a sound cue.
     */
    private void handlePlayerSetType(Player player, String typeStr) {
        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) {
            player.sendMessage(Component.text("❌ You must be Aura Level 7 or higher to choose an aura type!", NamedTextColor.RED));
            return;
        }

        try {
            AuraProfile.AuraType type = AuraProfile.AuraType.valueOf(typeStr.toUpperCase());
            profile.setAuraType(type);
            player.sendMessage(Component.text("✨ Your Aura Type has been updated to ", NamedTextColor.AQUA).append(type.getDisplayName()).append(Component.text("!")));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.5f);
        } catch (IllegalArgumentException e) {
            player.sendMessage(Component.text("Invalid aura type! Options: " + String.join(", ", Arrays.stream(AuraProfile.AuraType.values()).map(Enum::name).toArray(String[]::new)), NamedTextColor.RED));
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // The full suggestion set for the current argument position is collected first and
        // filtered by prefix at the end.
        List<String> completions = new ArrayList<>();
        String cmdName = command.getName().toLowerCase();

        if (cmdName.equals("aura")) {
            // args.length is the position being typed: 1 while typing the subcommand, 2 for its
            // first parameter, and so on. Admin subcommands are offered only to senders with
            // knightsduel.admin, and the list holds settype and setlevel.
            if (args.length == 1) {
                completions.add("stats");
                completions.add("color");
                completions.add("type");
                if (sender.hasPermission("knightsduel.admin")) {
                    completions.add("settype");
                    completions.add("setlevel");
                }
            } else if (args.length == 2) {
                String sub = args[0].toLowerCase();
                if (sub.equals("type") || sub.equals("settype")) {
                    for (AuraProfile.AuraType type : AuraProfile.AuraType.values()) {
                        // Type names are suggested in lowercase, and onCommand uppercases them
                        // again before the lookup.
                        completions.add(type.name().toLowerCase());
                    }
                } else if (sub.equals("setlevel") || sub.equals("setlevle")) {
                    for (int i = 1; i <= 10; i++) {
                        completions.add(String.valueOf(i));
                    }
                } else if (sub.equals("color")) {
                    // The colour placeholders are literal hints. They pass the final filter only
                    // while the argument is empty or starts with "<".
                    completions.add("<red>");
                }
            } else if (args.length == 3) {
                String sub = args[0].toLowerCase();
                if (sub.equals("settype") || sub.equals("setlevel") || sub.equals("setlevle")) {
                    // The third position of the admin subcommands is the target player, so every
                    // online player's name is offered.
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        completions.add(p.getName());
                    }
                } else if (sub.equals("color")) {
                    completions.add("<green>");
                }
            } else if (args.length == 4) {
                // equalsIgnoreCase gives the same result as the lowercasing used at the other
                // positions.
                if (args[0].equalsIgnoreCase("color")) {
                    completions.add("<blue>");
                }
            }
        } else if (cmdName.equals("auracolor")) {
            // /auracolor takes the RGB values directly, so each of its positions is one to the
            // left of the matching /aura color position.
            if (args.length == 1) {
                completions.add("<red>");
            } else if (args.length == 2) {
                completions.add("<green>");
            } else if (args.length == 3) {
                completions.add("<blue>");
            }
        }

        // Filtering compares lowercase forms against the last argument. An admin typing "/aura se"
        // gets settype and setlevel, while an empty last argument keeps every suggestion.
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .collect(Collectors.toList());
    }
}
