// Stand-in of net.minecraft.world.entity.ai.attributes.DefaultAttributes for this project: the attribute set of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static Map<EntityType<?>, AttributeSupplier> suppliers;

    public static synchronized AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        if (suppliers == null)
            suppliers = Map.of(EntityType.PLAYER, Player.createAttributes().build(),
                    EntityType.VILLAGER, Villager.createAttributes().build());
        AttributeSupplier supplier = suppliers.get(type);
        // Any type other than player and villager gets the plain living set here; the game's table
        // is filled per living entity type instead of falling back like this.
        return supplier != null ? supplier : LivingEntity.createLivingAttributes().build();
    }
}
