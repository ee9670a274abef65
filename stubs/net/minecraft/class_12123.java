/* Stand-in for Minecraft's kinetic weapon component (the spear's charge), so that the mod runs without the game; not the real class. */
package net.minecraft;

public record class_12123(int comp_4957, int comp_5145) {
    /**
     * Its tick while in use: once the use has run longer than comp_4957 ticks, strikes every other
     * living entity whose box, grown by the stack's hitbox margin, lies within the stack's attack
     * range from the user's eyes and that the user has not touched within comp_5145 ticks.
     */
    public void method_75233(class_1799 stack, int remainingUseTicks, class_1309 user, class_1304 slot) {
        if (stack.method_7935(user) - remainingUseTicks <= comp_4957) return;
        class_12392 range = stack.method_58694(class_9334.field_64680);
        for (class_3222 e : user.world.method_18456()) {
            double d = Math.sqrt(e.method_5829().grow(range.comp_5262()).method_49271(user.method_33571()));
            if (e != user && e.method_5805() && !user.method_75118(e, comp_5145)
                && d >= range.method_76732(user) && d <= range.method_76739(user)) {
                e.health -= stack.damage();
                user.contacts.put(e, user.world.time);
            }
        }
    }
}
