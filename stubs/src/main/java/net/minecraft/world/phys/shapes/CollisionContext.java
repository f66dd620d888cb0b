// Stand-in of net.minecraft.world.phys.shapes.CollisionContext for this project: who asks for a shape.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return EntityCollisionContext.EMPTY; }
}
