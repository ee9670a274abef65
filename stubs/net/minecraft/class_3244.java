/* Stand-in for Minecraft's player network handler: there is no client, so it keeps the last packet sent; not the real class. */
package net.minecraft;

public class class_3244 {
    public class_2596 last;

    public void method_14364(class_2596 packet) {
        last = packet;
    }
}
