// Stand-in of net.minecraft.world.phys.shapes.EntityCollisionContext for this project: a context naming an entity, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);

    public EntityCollisionContext(Entity entity) {
    }
}
