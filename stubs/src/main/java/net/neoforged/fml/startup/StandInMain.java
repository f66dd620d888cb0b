// Stand-in of the NeoForge launcher for this project (no real class of this name): boots the game stand-in with the mod
// loaded, creates or loads a world with one player, then runs the mod's GameTests ("gametest") or reads the player's input
// (console), saving the world when the input ends.
package net.neoforged.fml.startup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.stream.Collectors;

import mezz.jei.api.JeiPlugin;
import mezz.jei.api.StandInJeiRuntime;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.StandInTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class StandInMain {
    public final MinecraftServer server;
    public final ServerLevel level;
    public ServerPlayer player;
    public final StandInJeiRuntime jei;
    private final String modId;
    /** How many of the client level's particles the console has shown. */
    private int particlesShown;
    /** The mod is loaded and its client parts registered once a JVM; a later boot (another test) makes a new world. */
    private static boolean clientRegistered;

    private StandInMain(Path gameDir, Path worldDir) {
        ModContainer mod = StandInLoader.load(gameDir, Dist.CLIENT);
        modId = mod.getModId();
        if (!clientRegistered) {
            mod.getEventBus().post(new RegisterMenuScreensEvent());
            mod.getEventBus().post(new EntityRenderersEvent.RegisterRenderers());
            mod.getEventBus().post(new RegisterClientExtensionsEvent());
            clientRegistered = true;
        }
        server = new MinecraftServer(worldDir);
        level = server.overworld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        jei = StandInJeiRuntime.load(StandInLoader.classesAnnotatedWith(JeiPlugin.class));
        player = new ServerPlayer(server, level, "Player");
        if (server.getPlayerList().load(player).isEmpty()) player.setPos(0.5, 1, 0.5);
        level.addNewPlayer(player);
        Minecraft.getInstance().join(player, level, server);
    }

    /** Loads the mod into a game with its files (configs, world) under gameDir: the world saved there before, else a new one. */
    public static StandInMain boot(Path gameDir) {
        return new StandInMain(gameDir, gameDir.resolve("world"));
    }

    /** Saves the world and the player under gameDir/world, as the game does when it stops. */
    public void save() {
        server.saveEverything(false, true, true);
    }

    /**
     * One game tick: configs whose files changed are read again, the server ticks (its levels, entities and the player,
     * who respawns after death), then the client.
     */
    public void tick() {
        ConfigTracker.INSTANCE.reloadChangedConfigs();
        server.tickServer(() -> true);
        if (player.isDeadOrDying()) {
            ServerPlayer old = player;
            // Death closes the open menu and its screen.
            old.closeContainer();
            Minecraft.getInstance().syncMenuScreen();
            player = old.respawn(true);
            NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
            Minecraft.getInstance().join(player, level, server);
        }
        Minecraft.getInstance().tick();
    }

    public static void main(String[] args) throws IOException {
        String mode = args.length > 0 ? args[0] : "console";
        Path gameDir = Path.of(System.getProperty("standin.gameDir", "run"));
        if (mode.equals("gametest")) {
            // The tests run in a new world of their own that is never saved, as on NeoForge's game-test server.
            StandInMain game = new StandInMain(gameDir, gameDir.resolve("gametestworld"));
            List<Class<?>> holders = StandInLoader.classesAnnotatedWith(GameTestHolder.class);
            StandInTestRunner.Result result = StandInTestRunner.runAll(game.level, holders, System.out);
            System.exit(result.failed() == 0 ? 0 : 1);
        }
        StandInMain game = boot(gameDir);
        System.out.println("World ready. Type 'help' for the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && Minecraft.getInstance().isRunning(); line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.equals("quit") || line.equals("exit")) break;
            try {
                game.run(line, System.out);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        // Leaving the game closes the open menu, then the world is saved.
        game.player.closeContainer();
        game.save();
        System.exit(0);
    }

    /** Carries out one line of the player's input, printing the player's messages and pickups as they arrive. Then the open
     *  menu sends what changed and a menu opened or closed reaches the client's screen at once; a screen just opened or
     *  clicked has one client update before the next input, as the client has ticked by the time a player clicks again. */
    public void run(String line, PrintStream out) {
        Minecraft mc = Minecraft.getInstance();
        Screen before = mc.screen;
        Player.messageListener = (p, message, actionBar) -> out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
        Player.pickupListener = (p, stack) -> out.println("Picked up " + stack.getCount() + " x " + stack.getHoverName().getString());
        try {
            input(line, out);
        } finally {
            Player.messageListener = null;
            Player.pickupListener = null;
        }
        if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        mc.syncMenuScreen();
        boolean clicked = List.of("mouse", "scroll", "type", "button").contains(line.split("\\s+")[0]);
        if (mc.screen != null && (mc.screen != before || clicked)) mc.screen.tick();
    }

    private void input(String line, PrintStream out) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return;
        }
        String[] a = line.split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        switch (a[0]) {
            case "help" -> out.println("/<command> | give <item> [count] | select <0-8> | drop | place <block> <x> <y> <z>"
                    + " | break <x> <y> <z> | use <x> <y> <z> [<hx> <hy> <hz>] | use | sneak on|off | tick [n] | button <id> | mouse <x> <y> [right] [shift]"
                    + " | scroll <x> <y> <amount> | type <text> | close | screen [<x> <y>] | hud | inventory | look <x> <y> <z>"
                    + " | tooltip | creative | particles | jei [item] | quit");
            case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1, out);
            case "select" -> {
                int slot = Integer.parseInt(a[1]);
                if (!Inventory.isHotbarSlot(slot)) throw new IllegalArgumentException("select takes a hotbar slot 0-" + (Inventory.getSelectionSize() - 1));
                player.getInventory().selected = slot;
                out.println("Holding " + describe(player.getMainHandItem()));
            }
            case "drop" -> {
                // The drop key with the whole stack: thrown where the player looks.
                ItemEntity dropped = player.drop(player.getInventory().removeFromSelected(true), false, true);
                out.println(dropped == null ? "The hand is empty" : "Dropped " + describe(dropped.getItem()));
            }
            case "place" -> {
                ResourceLocation blockId = id(a[1]);
                if (!BuiltInRegistries.BLOCK.containsKey(blockId)) {
                    out.println(BuiltInRegistries.ITEM.containsKey(blockId) ? a[1] + " is not a block" : "Unknown block " + a[1]);
                    return;
                }
                Block block = BuiltInRegistries.BLOCK.get(blockId);
                BlockPos pos = pos(a, 2);
                ItemStack stack = new ItemStack(block);
                if (stack.getItem() instanceof BlockItem item) {
                    // A click on the free spot itself: the block goes there, facing as the player looks.
                    BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                    item.place(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, hit));
                } else {
                    level.setBlockAndUpdate(pos, block.defaultBlockState());
                }
                if (level.getBlockState(pos).is(block)) out.println("Placed " + level.getBlockState(pos));
                else out.println("Can't place " + a[1] + " at " + a[2] + " " + a[3] + " " + a[4]);
            }
            case "break" -> breakBlock(pos(a, 1), out);
            case "use" -> {
                // On a block (hit at the given point, else its centre); when neither the block nor the item's useOn takes
                // the click, the held item's own use runs, as in the game.
                InteractionResult result = a.length < 4 ? InteractionResult.PASS : useOn(pos(a, 1), a.length >= 7
                        ? new Vec3(Double.parseDouble(a[4]), Double.parseDouble(a[5]), Double.parseDouble(a[6])) : Vec3.atCenterOf(pos(a, 1)));
                if (result == InteractionResult.PASS) useHeld();
            }
            case "sneak" -> player.setShiftKeyDown(a.length > 1 && a[1].equals("on"));
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n && mc.isRunning(); i++) tick();
                out.println("Game time " + level.getGameTime());
            }
            case "button" -> {
                if (player.containerMenu == null) out.println("No menu is open");
                else out.println(player.containerMenu.clickMenuButton(player, Integer.parseInt(a[1])) ? "Clicked" : "Refused");
            }
            case "close" -> player.closeContainer();
            case "screen" -> {
                if (mc.screen == null) {
                    out.println("No screen is open");
                    return;
                }
                int x = a.length >= 3 ? Integer.parseInt(a[1]) : -1, y = a.length >= 3 ? Integer.parseInt(a[2]) : -1;
                GuiGraphics frame = mc.renderFrame(x, y);
                // JEI's tooltip over a recipe click area.
                if (jei.clickArea(mc.screen, x, y).isPresent()) frame.renderComponentTooltip(mc.font, List.of(Component.literal("Show Recipes")), x, y);
                print(frame, out);
            }
            case "mouse", "scroll" -> {
                Screen screen = mc.screen;
                if (screen == null) {
                    out.println("No screen is open");
                    return;
                }
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]);
                // The frame the player sees first: hover states and the regions a screen keeps from drawing.
                mc.renderFrame(x, y);
                if (a[0].equals("scroll")) {
                    screen.mouseScrolled(x, y, 0, Double.parseDouble(a[3]));
                    return;
                }
                var clickArea = jei.clickArea(screen, x, y);
                if (clickArea.isPresent()) {
                    // JEI takes a click on a recipe click area and shows the recipes of its categories.
                    for (var type : clickArea.get().types()) jeiShow(jei.getRecipeManager().getRecipeCategory(type), null, RecipeIngredientRole.OUTPUT, out);
                    return;
                }
                List<String> keys = List.of(a).subList(3, a.length);
                int button = keys.contains("right") ? 1 : 0;
                Screen.shiftKeyDown = keys.contains("shift");
                try {
                    screen.mouseClicked(x, y, button);
                    screen.mouseReleased(x, y, button);
                } finally {
                    Screen.shiftKeyDown = false;
                }
                if (player.containerMenu != null && !player.containerMenu.getCarried().isEmpty())
                    out.println("Carrying " + describe(player.containerMenu.getCarried()));
            }
            case "type" -> {
                if (mc.screen == null || a.length < 2) {
                    out.println(mc.screen == null ? "No screen is open" : "type <text>");
                    return;
                }
                boolean taken = true;
                for (char c : line.substring(4).strip().toCharArray()) taken &= mc.screen.charTyped(c, 0);
                if (!taken) out.println("Nothing here takes typed text (click a text box first)");
            }
            case "hud" -> {
                // The HUD as drawn with no screen open.
                var open = mc.screen;
                mc.screen = null;
                print(mc.renderFrame(-1, -1), out);
                mc.screen = open;
            }
            case "inventory" -> {
                Inventory inventory = player.getInventory();
                out.println("Hand (slot " + inventory.selected + "): " + describe(player.getMainHandItem()));
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (!stack.isEmpty()) out.println("  slot " + i + ": " + describe(stack) + (i == inventory.selected ? "  <- held" : ""));
                }
                out.println("XP level " + player.experienceLevel + " (" + player.totalExperience + " points)");
                out.println("Effects: " + (player.getActiveEffects().isEmpty() ? "none"
                        : player.getActiveEffects().stream().map(StandInMain::describe).collect(Collectors.joining(", "))));
            }
            case "look" -> {
                BlockPos pos = pos(a, 1);
                out.println(level.getBlockState(pos));
                BlockEntity entity = level.getBlockEntity(pos);
                if (entity != null) out.println(entity.saveWithoutMetadata(level.registryAccess()));
                lookClient(pos, entity, out);
            }
            case "tooltip" -> {
                // The held item's tooltip as the player sees it with advanced tooltips off.
                ItemStack held = mc.player.getMainHandItem();
                if (held.isEmpty()) out.println("The hand is empty");
                else for (Component tip : held.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL))
                    out.println(tip.getString());
            }
            case "creative" -> creative(out);
            case "particles" -> {
                List<Level.SpawnedParticle> added = mc.level.particles;
                particlesShown = Math.min(particlesShown, added.size());
                if (particlesShown == added.size()) out.println("No new particles");
                for (Level.SpawnedParticle p : added.subList(particlesShown, added.size()))
                    out.println(String.format(Locale.ROOT, "%s at %.2f, %.2f, %.2f%s", p.particle(), p.x(), p.y(), p.z(), p.count() > 1 ? " x" + p.count() : ""));
                particlesShown = added.size();
            }
            case "jei" -> {
                if (a.length > 1) jeiLookUp(a[1], out);
                else jeiList(out);
            }
            default -> out.println("Unknown input '" + a[0] + "'; type 'help'");
        }
    }

    /** As the game's /give: stacks of at most the item's stack size into the inventory, the held slot first while empty;
     *  what does not fit is dropped for the player alone to pick up. */
    private void give(String name, int count, PrintStream out) {
        Item item = BuiltInRegistries.ITEM.get(id(name));
        if (new ItemStack(item).isEmpty()) throw new IllegalArgumentException("unknown item " + name);
        Inventory inventory = player.getInventory();
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(left, new ItemStack(item).getMaxStackSize()));
            left -= stack.getCount();
            if (inventory.getSelected().isEmpty()) inventory.add(inventory.selected, stack);
            if (!stack.isEmpty()) inventory.add(stack);
            ItemEntity dropped = stack.isEmpty() ? null : player.drop(stack, false);
            if (dropped != null) {
                dropped.setNoPickUpDelay();
                dropped.setTarget(player.getUUID());
            }
        }
        out.println("Gave " + count + " [" + new ItemStack(item).getHoverName().getString() + "] to " + player.getScoreboardName());
    }

    /** The player breaks the block as in survival: the block's playerWillDestroy, its removal (onRemove), then the drops
     *  for the held tool as item entities at the block (none in creative). */
    private void breakBlock(BlockPos pos, PrintStream out) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            out.println("There is no block at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
            return;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState broken = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !player.isCreative() && player.hasCorrectToolForDrops(broken))
            block.playerDestroy(level, player, pos, broken, blockEntity, player.getMainHandItem().copy());
        out.println("Broke " + state);
    }

    /** Right-click on a block at the hit point with the held item, in the game's order: the block with the item, the block
     *  alone, then the item's useOn. */
    private InteractionResult useOn(BlockPos pos, Vec3 at) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(at, Direction.UP, pos, false);
        boolean bypass = player.isSecondaryUseActive() && !stack.isEmpty();
        if (!bypass) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Right-click in the air: the item's use; an item that is used over time is held until it finishes. */
    private void useHeld() {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        var result = player.getItemInHand(hand).use(level, player, hand);
        if (result.getResult() != InteractionResult.PASS) player.setItemInHand(hand, result.getObject());
        while (player.isUsingItem()) tick();
    }

    /** What the client shows of a block beyond its data: its block entity's renderer, and the textures of the fluids it holds. */
    private void lookClient(BlockPos pos, BlockEntity entity, PrintStream out) {
        if (entity != null) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(drawn -> out.println("renders " + drawn));
            Minecraft.getInstance().getBlockEntityRenderDispatcher().render(entity, 1.0F, new PoseStack(), buffers);
            buffers.endBatch();
        }
        IFluidHandler tanks = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
        for (int tank = 0; tanks != null && tank < tanks.getTanks(); tank++) {
            FluidStack fluid = tanks.getFluidInTank(tank);
            if (fluid.isEmpty()) continue;
            var type = fluid.getFluid().getFluidType();
            IClientFluidTypeExtensions client = IClientFluidTypeExtensions.of(type);
            out.println("tank " + tank + ": " + fluid.getAmount() + " mB " + BuiltInRegistries.FLUID.getKey(fluid.getFluid())
                    + (type == null ? "" : " \"" + type.getDescription(fluid).getString() + "\"")
                    + (client == IClientFluidTypeExtensions.DEFAULT ? "" : String.format(" still %s, flowing %s, tint #%08X",
                    client.getStillTexture(), client.getFlowingTexture(), client.getTintColor(fluid))));
        }
    }

    /** Every creative tab as the creative inventory builds it (game features, no operator items): title, then its items. */
    private void creative(PrintStream out) {
        var parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, level.registryAccess());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(parameters);
            ItemStack icon = tab.getIconItem();
            out.println(tab.getDisplayName().getString() + " (icon " + icon.getHoverName().getString() + "): " + tab.getDisplayItems().size() + " items");
            int n = 0;
            for (ItemStack stack : tab.getDisplayItems())
                out.println("  " + ++n + ". " + stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
        }
    }

    /** JEI's categories with their recipe counts and catalysts, then the items with an information page. */
    private void jeiList(PrintStream out) {
        for (IRecipeCategory<?> category : jei.categories()) {
            List<String> catalysts = jei.catalysts().stream().filter(c -> c.type().equals(category.getRecipeType()))
                    .map(c -> c.stack().getHoverName().getString()).toList();
            out.println(category.getTitle().getString() + " (" + category.getRecipeType().getUid() + "): "
                    + jei.recipes(category.getRecipeType()).size() + " recipes" + (catalysts.isEmpty() ? "" : "; catalysts: " + String.join(", ", catalysts)));
        }
        out.println("Information pages: " + String.join(", ", jei.infoPages().stream()
                .map(page -> page.ingredient() instanceof ItemStack stack ? stack.getHoverName().getString() : String.valueOf(page.ingredient())).toList()));
    }

    /** What JEI shows for an item: its recipes, then its uses (each category's title and each recipe as drawn), then its information. */
    private void jeiLookUp(String item, PrintStream out) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id(item)));
        if (stack.isEmpty()) throw new IllegalArgumentException("unknown item " + item);
        String name = stack.getHoverName().getString();
        if (jei.hidden(stack)) {
            out.println(name + " is not in JEI's ingredient list");
            return;
        }
        int shown = 0;
        for (RecipeIngredientRole role : List.of(RecipeIngredientRole.OUTPUT, RecipeIngredientRole.INPUT))
            for (IRecipeCategory<?> category : jei.categories()) shown += jeiShow(category, stack, role, out);
        // A catalyst's uses are the whole categories it is registered for.
        for (StandInJeiRuntime.Catalyst catalyst : jei.catalysts()) {
            if (!catalyst.stack().is(stack.getItem())) continue;
            IRecipeCategory<?> category = jei.getRecipeManager().getRecipeCategory(catalyst.type());
            out.println("Uses: " + category.getTitle().getString() + " (" + catalyst.type().getUid() + "), as its catalyst: " + jei.recipes(catalyst.type()).size() + " recipes");
            shown++;
        }
        for (StandInJeiRuntime.InfoPage page : jei.infoPages()) {
            if (!(page.ingredient() instanceof ItemStack info) || !info.is(stack.getItem())) continue;
            out.println("Information: " + name);
            for (Component line : page.lines()) out.println("  " + line.getString());
            shown++;
        }
        if (shown == 0) out.println("JEI has no recipes, uses or information for " + name);
    }

    /** The category's recipes holding the stack in the role (result or ingredient), or all of them when stack is null, each
     *  drawn as JEI's recipe screen does. */
    private <T> int jeiShow(IRecipeCategory<T> category, ItemStack stack, RecipeIngredientRole role, PrintStream out) {
        IFocusGroup focuses = jei.focusGroup(stack == null ? List.of()
                : List.of(jei.getJeiHelpers().getFocusFactory().createFocus(role, VanillaTypes.ITEM_STACK, stack)));
        int shown = 0;
        for (T recipe : jei.recipes(category.getRecipeType())) {
            boolean holds = stack == null || jei.layout(category, recipe, focuses).slots().stream()
                    .anyMatch(slot -> slot.role() == role && slot.stacks().stream().anyMatch(s -> s.is(stack.getItem())));
            if (!holds) continue;
            if (shown++ == 0) out.println((role == RecipeIngredientRole.OUTPUT ? "Recipes: " : "Uses: ") + category.getTitle().getString());
            GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance());
            jei.draw(graphics, category, recipe, focuses, 0, 0, -1, -1);
            out.println("  recipe " + shown);
            for (String line : graphics.lines()) out.println("    " + line);
        }
        return shown;
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getCount() + " x " + stack.getHoverName().getString()
                + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")";
    }

    private static String describe(MobEffectInstance effect) {
        String name = Component.translatable(effect.getDescriptionId()).getString();
        if (effect.getAmplifier() > 0) name += " " + (effect.getAmplifier() + 1);
        return name + (effect.isInfiniteDuration() ? "" : " (" + effect.getDuration() / 20 + " s)");
    }

    private static void print(GuiGraphics graphics, PrintStream out) {
        for (String line : graphics.lines()) out.println(line);
    }

    /** A bare name is looked up among the mod's ids first, then the game's. */
    private ResourceLocation id(String text) {
        if (text.contains(":")) return ResourceLocation.parse(text);
        ResourceLocation own = ResourceLocation.fromNamespaceAndPath(modId, text);
        return BuiltInRegistries.ITEM.containsKey(own) || BuiltInRegistries.BLOCK.containsKey(own) ? own : ResourceLocation.withDefaultNamespace(text);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }
}
