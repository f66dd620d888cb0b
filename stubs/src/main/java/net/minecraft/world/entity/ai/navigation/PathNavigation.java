// Stand-in of net.minecraft.world.entity.ai.navigation.PathNavigation for this project: walks a mob straight to a target, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() { target = null; }

    /** Moves the mob one step (movement speed x speed modifier blocks) toward the target in a straight line. */
    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX(), dy = target.y - mob.getY(), dz = target.z - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = mob.getSpeed() * speedModifier;
        if (distance <= step || distance < 1.0E-4) {
            mob.setPos(target.x, target.y, target.z);
            target = null;
            return;
        }
        double scale = step / distance;
        mob.setPos(mob.getX() + dx * scale, mob.getY() + dy * scale, mob.getZ() + dz * scale);
    }
}
