// Stand-in of net.minecraft.world.level.block.state.properties.BlockSetType for this project: a door/trapdoor material set and whether hands open it.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType IRON = new BlockSetType("iron", false);
    public static final BlockSetType OAK = new BlockSetType("oak", true);
}
