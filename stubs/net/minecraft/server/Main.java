/*
 * Stand-in for the Minecraft server's launcher, with Fabric Loader's part in it; not the real one.
 * It does only the host's part: makes a flat world, lets Tester join on the floor and Bot airborne
 * at the height and horizontal offset given as its two arguments, with a spear in a main-inventory
 * slot and a mace in the hotbar, starts the mod named in fabric.mod.json, and ticks until Bot has
 * landed and a few ticks more, printing each change of Tester's health and, at the end, what Bot holds.
 */
package net.minecraft.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_12123;
import net.minecraft.class_12392;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

public final class Main {
    public static final int FLOOR = 64;
    /** Charges for 5 ticks, then strikes each entity at most once in 10; reaches from 2 to 4.5. */
    private static final class_1792 SPEAR = new class_1792("spear", 4);

    private Main() {}

    public static void main(String[] args) throws Exception {
        startMod();
        MinecraftServer server = arena("Bot", Double.parseDouble(args[0]), Double.parseDouble(args[1]));
        class_3222 tester = server.method_3760().method_14571().get(0);
        class_3222 bot = server.method_3760().method_14571().get(1);
        float health = tester.health;
        for (int tick = 1, after = 5; after > 0; tick++) {
            server.tick();
            if (bot.method_24828()) after--;
            if (tester.health != health) System.out.printf("tick %d: Tester's health %.1f -> %.1f%n", tick, health, tester.health);
            health = tester.health;
        }
        System.out.println("Bot holds: " + bot.method_6047());
    }

    /** As Fabric Loader does: instantiates the class named under entrypoints.main in fabric.mod.json and calls onInitialize. */
    public static void startMod() throws Exception {
        String json;
        try (InputStream in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!m.find()) throw new IllegalStateException("fabric.mod.json names no main entrypoint");
        ((ModInitializer) Class.forName(m.group(1)).getDeclaredConstructor().newInstance()).onInitialize();
    }

    /** The flat world with Tester on the floor and the named player armed, height above it and offset along x. */
    public static MinecraftServer arena(String name, double height, double offset) {
        MinecraftServer server = new MinecraftServer(FLOOR);
        server.join("Tester", 0, FLOOR, 0);
        class_3222 bot = server.join(name, offset, FLOOR + height, 0);
        bot.method_31548().method_5447(9, new class_1799(SPEAR)
            .with(class_9334.field_63632, new class_12123(5, 10))
            .with(class_9334.field_64680, new class_12392(2, 4.5f, 0.125f)));
        bot.method_31548().method_5447(1, new class_1799(class_1802.field_49814));
        return server;
    }
}
