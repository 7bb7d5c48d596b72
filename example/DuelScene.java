/*
 * Example: plays a short scene with the built plug-in jar on the stand-in server from stubs/.
 * Run from the repo root: java -cp "stubs/target/paper-api-stub.jar:stubs/target/lib/*" example/DuelScene.java target/KnightsDuel-1.0.jar
 */
import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DuelScene {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin(new File(args.length > 0 ? args[0] : "target/KnightsDuel-1.0.jar"));

        Player knight = server.join("Knight");
        server.dispatchCommand(server.getConsoleSender(), "aura setlevel 7 Knight");
        server.dispatchCommand(knight, "/aurastats");
        server.dispatchCommand(knight, "/aura type earth_shattering_strike");

        knight.getInventory().setItemInMainHand(new ItemStack(Material.MACE));
        LivingEntity mob = knight.getWorld().spawn(new Location(knight.getWorld(), 0, 64, 2), LivingEntity.class);
        server.swapHands(knight);
        server.tick(15);

        for (String message : knight.messages) {
            System.out.println("Knight was told: " + message);
        }
        System.out.println("Mob two blocks ahead: health " + mob.getHealth() + " of 20.0");
    }
}
