// Stand-in of net.minecraft.client.Minecraft for this project: the client side of a one-process game. Its player and level are the
// world's own objects (set by the host with join), so there is no second copy of the player; an open menu has its client copy. It
// keeps the open screen, a 1280x720 window at GUI scale 2 (640x360), the font, options and renderers; tick() and renderFrame(...)
// stand in for the game loop.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public Player player;
    public Level level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    private Overlay overlay;
    private final Window window = new Window(1280, 720, 2.0);
    private final RenderTarget mainRenderTarget = new RenderTarget(1280, 720);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private AbstractContainerMenu shownMenu;
    private AbstractContainerMenu clientMenu;
    private volatile boolean running = true;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Stand-in: the player enters the world (the server's own player, level and server) of a running game. */
    public void join(Player player, Level level, MinecraftServer server) {
        this.running = true;
        this.player = player;
        this.level = level;
        this.singleplayerServer = server;
        this.gameMode = new MultiPlayerGameMode(this);
        this.connection = new ClientPacketListener(this);
        this.shownMenu = player.containerMenu;
        this.clientMenu = null;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        if (mainRenderTarget.width != window.getWidth() || mainRenderTarget.height != window.getHeight())
            mainRenderTarget.resize(window.getWidth(), window.getHeight());
        return mainRenderTarget;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Stand-in for the open-screen, menu content and close-container packets: for a menu the player opened on the server the
     *  client makes its own from the menu's type and shows the screen registered for it; the server's menu then tells that copy
     *  its slots and data values as they change, and its carried stack here. The screen of a menu the server closed is closed. */
    public void syncMenuScreen() {
        if (player == null) return;
        AbstractContainerMenu open = player.containerMenu;
        if (open != shownMenu) {
            AbstractContainerMenu previous = clientMenu;
            shownMenu = open;
            clientMenu = open == null ? null : open.getType().create(open.containerId, player.getInventory());
            if (clientMenu != null) {
                open.addSlotListener(new ClientMenuCopy(clientMenu));
                Component title = player.containerTitle != null ? player.containerTitle : Component.empty();
                Screen created = MenuScreens.create(clientMenu, player.getInventory(), title);
                if (created != null) setScreen(created);
            } else if (screen instanceof MenuAccess<?> access && access.getMenu() == previous) {
                setScreen(null);
            }
        }
        if (clientMenu != null) clientMenu.setCarried(open.getCarried().copy());
    }

    /** The client's menu as the server's packets fill it. The player's own inventory is one object for both sides here, so
     *  its slots need no copy; data values travel as 16-bit shorts. */
    private record ClientMenuCopy(AbstractContainerMenu copy) implements ContainerListener {
        @Override
        public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (!(menu.getSlot(slot).container instanceof Inventory)) copy.getSlot(slot).set(stack.copy());
        }

        @Override
        public void dataChanged(AbstractContainerMenu menu, int index, int value) {
            copy.setData(index, (short) value);
        }
    }

    /** Stand-in for one client tick: ClientTickEvent.Pre, the screen's tick, ClientTickEvent.Post, then one frame while a screen is open. */
    public void tick() {
        syncMenuScreen();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        syncMenuScreen();
        if (screen != null) renderFrame(-1, -1);
    }

    /** Stand-in for one frame: the HUD (RenderGuiEvent.Pre, the hotbar, RenderGuiEvent.Post) while in a world, then the open
     *  screen with the mouse at (mouseX, mouseY). Returns the graphics holding what was drawn. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this);
        if (player != null && level != null) {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, DeltaTracker.ONE));
            if (!options.hideGui) {
                int width = graphics.guiWidth(), height = graphics.guiHeight();
                for (int slot = 0; slot < 9; slot++) {
                    ItemStack stack = player.getInventory().getItem(slot);
                    int x = width / 2 - 90 + slot * 20 + 2, y = height - 16 - 3;
                    graphics.renderItem(stack, x, y);
                    graphics.renderItemDecorations(font, stack, x, y);
                }
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, DeltaTracker.ONE));
        }
        if (screen != null) screen.renderWithTooltip(graphics, mouseX, mouseY, 1.0F);
        graphics.flush();
        return graphics;
    }
}
