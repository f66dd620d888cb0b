// Stand-in of net.minecraft.world.entity.player.Player for this project: inventory, abilities, game mode, messages kept in a list, experience, menus.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    /** Stand-in: told of every message a player gets, as it arrives (the host's console sets it). */
    public static MessageListener messageListener;
    /** Stand-in: told of every item stack a player picks up (the game's take-item packet; the host's console sets it). */
    public static BiConsumer<Player, ItemStack> pickupListener;

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private GameType gameMode = GameType.SURVIVAL;
    /** The open menu; stand-in: null while no menu is open (the game keeps its inventory menu there). */
    public AbstractContainerMenu containerMenu;
    /** Stand-in: the open menu's title (what the game's open-screen packet carries); null while none is open. */
    public Component containerTitle;
    /** Stand-in: every chat and action-bar message this player got, in order. */
    public final List<Component> messages = new ArrayList<>();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    /** Stand-in constructor: a player with this name in the level. */
    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0)
                .add(Attributes.BLOCK_BREAK_SPEED);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    // Game mode.
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Stand-in: sets the game mode and the abilities it gives, as the server does on /gamemode. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.updatePlayerAbilities(abilities);
        return true;
    }

    /** Stand-in: the current game mode. */
    public GameType gameMode() { return gameMode; }

    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) { return abilities.mayBuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    /** A block that needs no tool drops when broken, else only with a held tool whose rules are right for it. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getInventory().getSelected().isCorrectToolForDrops(state);
    }

    /** The game's eye height of a standing player, lower while sneaking. */
    @Override public float getEyeHeight() { return isShiftKeyDown() ? 1.27F : 1.62F; }

    // Names and messages.
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    @Override protected int getPermissionLevel() { return getServer() == null ? 0 : getServer().getProfilePermissions(this); }

    /** Chat (actionBar false) or action-bar (true) message: kept in {@link #messages} and passed to the listener. */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        if (messageListener != null) messageListener.onMessage(this, message, actionBar);
    }

    @Override
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    // Hands and equipment live in the inventory.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> { }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Drops the stack at the player into the level (NeoForge's toss hook adds it); null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    /**
     * Drops the stack from the eyes; unless dropped around, it is thrown where the player looks. There is no entity motion
     * here, so the throw is followed until it comes down to the player's feet, where the item rests.
     */
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        if (!dropAround) {
            Vec3 look = getLookAngle();
            double x = entity.getX(), y = entity.getY(), z = entity.getZ();
            double dx = look.x * 0.3, dy = look.y * 0.3 + 0.1, dz = look.z * 0.3;
            while (y > getY() || dy > 0) {
                x += dx; y += dy; z += dz;
                dx *= 0.98; dy = (dy - 0.04) * 0.98; dz *= 0.98;
            }
            entity.setPos(x, getY(), z);
        }
        entity.setPickUpDelay(40);
        if (includeThrowerName) entity.setThrower(this);
        level().addFreshEntity(entity);
        return entity;
    }

    // Food.
    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }

    @Override
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        foodData.eat(properties);
        return super.eat(level, food, properties);
    }

    // Experience, with the game's level curve.
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = (int) Math.clamp((long) totalExperience + points, 0L, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // Menus: only a ServerPlayer opens one.
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() { doCloseContainer(); }

    protected void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
        containerTitle = null;
    }

    @Override
    protected void dropAllDeathLoot() { inventory.dropAll(); }

    /** Tells the client of a pickup (stand-in: the pickup listener), as the game's take-item packet does. */
    public void take(Entity entity, int amount) {
        if (pickupListener != null && entity instanceof ItemEntity item) pickupListener.accept(this, item.getItem().copyWithCount(amount));
    }

    /**
     * A player tick: NeoForge's pre/post player tick events around the living tick, touching the entities within the
     * player's box grown by 1 sideways and 0.5 up and down (picking up items), and the inventory tick.
     */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!isRemoved() && getHealth() > 0 && !isSpectator())
            for (Entity entity : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> e != this))
                if (!entity.isRemoved()) entity.playerTouch(this);
        if (!isRemoved()) inventory.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putString("playerGameType", gameMode.getName());
        abilities.addSaveData(tag);
        foodData.addAdditionalSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        for (GameType mode : GameType.values())
            if (mode.getName().equals(tag.getString("playerGameType"))) gameMode = mode;
        abilities.loadSaveData(tag);
        foodData.readAdditionalSaveData(tag);
    }

    @FunctionalInterface
    public interface MessageListener {
        void onMessage(Player player, Component message, boolean actionBar);
    }
}
