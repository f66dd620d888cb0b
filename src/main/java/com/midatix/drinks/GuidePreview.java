/*
 * Runs a scripted client session, switched on by a JVM system property, that counts client ticks
 * once a world and player are loaded and no loading overlay is shown, and fires a fixed action at
 * each chosen count. At count 30 it holds until the server recipes reach the client. It then
 * checks that the guide has the expected page count, that no page text holds an error phrase, and
 * how many scenes the listed pages contain. Later counts pair an action with a capture a few ticks
 * after it. Actions open guide pages, machine screens built from detached block entities, package
 * previews or JEI previews, or build world scenes on the integrated server thread. Each screenshot
 * file name comes from a base path property by replacing "guide-home", and the run stops the
 * client at count 1390.
 */
package com.midatix.drinks;

import com.mojang.blaze3d.platform.NativeImage;

import guideme.Guides;
import com.midatix.drinks.handbook.GuidesCommon;
import com.midatix.drinks.handbook.PageAnchor;
import guideme.document.block.LytNode;
import guideme.document.block.LytVisitor;
import guideme.scene.LytGuidebookScene;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.LoggerFactory;

/**
 * Scripted client run that validates the guide and captures preview screenshots, tick by tick.
 */
@EventBusSubscriber(modid = "hypersdrinks", value = Dist.CLIENT)
public class GuidePreview {
    /**
     * Shared clock for every stage: it counts only ticks that pass the flag and world checks and
     * is never reset, so the script runs once per client session. Stage 30 steps it back while it
     * waits, which pushes every later stage back by the same number of ticks.
     */
    private static int ticks;

    /**
     * Called after each client tick; all stages live in this one method as independent if blocks,
     * so every block whose count matches runs in source order within the same tick. An IOException
     * from a screenshot write propagates out of the handler.
     */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) throws IOException {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case,
        // so in normal play this handler returns at once and the counter never moves.
        if (!Boolean.getBoolean("hypersdrinks.guidePreview"))
            return;

        Minecraft client = Minecraft.getInstance();
        // Counting starts only once the player is in a world and any loading overlay has gone, so
        // count 1 is the first tick with something on screen to capture.
        if (client.level == null || client.player == null || client.getOverlay() != null)
            return;

        // Incremented before any comparison, so a block guarded by N runs on the Nth counted tick.
        ticks++;

        if (ticks == 30) {
            // Retry on the next tick until the server recipes have reached the client.
            if (client.getConnection() == null
                    || client.getConnection().getRecipeManager()
                    .byKey(ResourceLocation.fromNamespaceAndPath("hypersdrinks", "mash_tun")).isEmpty()) {
                // Undoing the increment makes the next tick see 30 again, so validation repeats
                // each tick until the mash_tun recipe is present client-side and the guide's
                // recipe content can resolve.
                ticks--;
                return;
            }
            // The validation that follows throws IllegalStateException on the first failed check,
            // which ends the run from the tick handler.
            var guide = Guides.getById(GuideItem.GUIDE);
            // The page count must be exactly 34; adding or removing a guide page means changing
            // this number and the log text below.
            if (guide == null || guide.getPages().size() != 34) {
                throw new IllegalStateException("Workshop guide must load thirty-four pages");
            }
            // One scene counter per page, indexed by the switch below: still.md is slot 0 and
            // draft.md is slot 9.
            int[] scenes = new int[10];
            for (var parsed : guide.getPages()) {
                // The page is looked up again by the id of each listed entry to get its compiled
                // document, and a null result aborts the run.
                var page = guide.getPage(parsed.getId());
                if (page == null) {
                    throw new IllegalStateException("Missing guide page " + parsed.getId());
                }
                // Only these ten page paths get a scene count; any other page maps to -1 and skips
                // the visitor but still goes through the text check below.
                int index = switch (parsed.getId().getPath()) {
                    case "still.md" -> 0;
                    case "soda.md" -> 1;
                    case "bottling.md" -> 2;
                    case "press.md" -> 3;
                    case "orchards.md" -> 4;
                    case "mashing.md" -> 5;
                    case "irrigation.md" -> 6;
                    case "blends.md" -> 7;
                    case "cellar.md" -> 8;
                    case "draft.md" -> 9;
                    default -> -1;
                };
                if (index >= 0) {
                    // The visitor walks the page's layout tree and adds one to this page's counter
                    // for each LytGuidebookScene it meets. Returning CONTINUE keeps the walk
                    // going, so several scenes on one page are all counted.
                    page.document().visit(new LytVisitor() {
                        @Override
                        public Result beforeNode(LytNode node) {
                            if (node instanceof LytGuidebookScene) {
                                scenes[index]++;
                            }
                            return Result.CONTINUE;
                        }
                    });
                }
                // The text content of the whole compiled page is searched for these phrases. Any
                // match aborts with the full page text in the exception message, so a page with an
                // unresolved recipe or a scene parse problem fails the run here.
                var spans = page.document().getTextContent();
                if (spans.contains("Cannot show recipe")
                        || spans.contains("Couldn't find")
                        || spans.contains("Unknown scene element")
                        || spans.contains("PARSING ERROR")) {
                    throw new IllegalStateException("Guide page error: " + spans);
                }
            }
            // Exact counts are required: three scenes on still.md and one on each of the other
            // nine pages, 3 + 9 = 12, which is the total named in the log line below. A page with
            // an extra scene fails this check as surely as one with none.
            if (scenes[0] != 3 || scenes[1] != 1 || scenes[2] != 1 || scenes[3] != 1
                    || scenes[4] != 1 || scenes[5] != 1 || scenes[6] != 1 || scenes[7] != 1
                    || scenes[8] != 1 || scenes[9] != 1) {
                throw new IllegalStateException("Expected still, soda, bottling, ingredient press, orchard, mash tun, irrigation, blending, and cellar guide scenes");
            }
            LoggerFactory.getLogger(GuidePreview.class)
                    .info("Workshop guide validation: thirty-four pages and twelve live scenes compiled successfully");
            // After validation the guide opens on index.md; this is what the first capture at
            // count 70 shows, 40 ticks later.
            GuidesCommon.openGuide(client.player, GuideItem.GUIDE, new PageAnchor(
                    ResourceLocation.fromNamespaceAndPath("hypersdrinks", "index.md"), null));
        }
        // The base screenshot path is written unchanged here, so this image is the home capture.
        // Every later capture calls replace on the same property, so the property must be set
        // whenever the preview flag is.
        if (ticks == 70) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                // try-with-resources closes the NativeImage after writing, which releases its
                // native pixel memory.
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")));
            }
        }
        // The same page is requested at three places with count 80; all three run on that tick in
        // order, and each opens first-brew.md.
        if (ticks == 80) {
            GuideItem.openPage(client.player, "first-brew.md");
        }
        if (ticks == 80) {
            GuideItem.openPage(client.player, "first-brew.md");
        }
        // Count 100 saves two captures of first-brew.md through machineShot; both use the name
        // guide-first-brew, so the second write goes to the same file as the first.
        if (ticks == 100) {
            machineShot(client, "guide-first-brew");
        }
        // This capture runs before the cabinet screen block further down with the same count 110,
        // so it still shows the first-brew page rather than the cabinet.
        if (ticks == 110) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                // If the base path lacks "guide-home", replace leaves it unchanged and this
                // capture overwrites the home image; the same holds for every derived name below.
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot").replace("guide-home", "guide-first-brew")));
            }
        }
        if (ticks == 80) {
            GuideItem.openPage(client.player, "first-brew.md");
        }
        if (ticks == 100) {
            machineShot(client, "guide-first-brew");
        }
        if (ticks == 110) {
            // The cabinet entity is built at BlockPos.ZERO and never placed in a world; it only
            // supplies state for the screen opened below.
            var cabinet = new ClimateEntity(BlockPos.ZERO,
                    HypersDrinks.COLD_CABINET.get().defaultBlockState());
            cabinet.temperature = 50;
            // A hundred calls each offer 1000 energy with simulate false, 100000 in total; how
            // much is stored depends on the storage's own capacity and receive limit.
            for (int step = 0; step < 100; step++) {
                cabinet.energy.receiveEnergy(1000, false);
            }
            // The screen is opened directly on the client around a locally built menu, so no
            // server container is involved; the number is the menu's container id, and the stages
            // below each pass their own id.
            client.setScreen(new ColdCabinetScreen(new ColdCabinetMenu(97,
                    client.player.getInventory(), cabinet),
                    client.player.getInventory(), cabinet.getDisplayName()));
        }
        // Five ticks after the cabinet screen opens, its capture is saved as cabinet-power.
        if (ticks == 115) {
            machineShot(client, "cabinet-power");
        }
        if (ticks == 120) {
            // Each guide page below gets 30 to 35 ticks between opening and capture so the page
            // and its scenes can finish rendering.
            GuideItem.openPage(client.player, "climate.md");
        }
        if (ticks == 150) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot").replace("guide-home", "guide-room")));
            }
        }
        if (ticks == 160) {
            GuideItem.openPage(client.player, "troubleshooting.md");
        }
        if (ticks == 190) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot").replace("guide-home", "guide-help")));
            }
        }
        if (ticks == 200) {
            GuideItem.openPage(client.player, "soda.md");
        }
        if (ticks == 235) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot").replace("guide-home", "guide-soda")));
            }
        }
        if (ticks == 245) {
            GuideItem.openPage(client.player, "bottling.md");
        }
        if (ticks == 280) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-bottling")));
            }
        }
        if (ticks == 290) {
            GuideItem.openPage(client.player, "press.md");
        }
        if (ticks == 325) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-press")));
            }
        }
        if (ticks == 335) {
            GuideItem.openPage(client.player, "orchards.md");
        }
        if (ticks == 370) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-orchards")));
            }
        }
        if (ticks == 380) {
            GuideItem.openPage(client.player, "mashing.md");
        }
        if (ticks == 415) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-mashing")));
            }
        }
        if (ticks == 425) {
            GuideItem.openPage(client.player, "irrigation.md");
        }
        if (ticks == 460) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-irrigation")));
            }
        }
        if (ticks == 470) {
            GuideItem.openPage(client.player, "blends.md");
        }
        if (ticks == 505) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-blends")));
            }
        }
        if (ticks == 515) {
            GuideItem.openPage(client.player, "cellar.md");
        }
        if (ticks == 550) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-cellar")));
            }
        }
        if (ticks == 560) {
            // Nine items fill inventory slots 0 through 8, the hotbar, and closing the screen
            // leaves the HUD visible, so the capture two ticks later at 562 shows the hotbar
            // icons.
            String[] samples = {"apple_soda", "pear_soda", "cherry_soda", "peach_soda",
                    "plum_soda", "cocoa_soda", "glowberry_soda", "apple_syrup", "cocoa_syrup"};
            for (int index = 0; index < samples.length; index++) {
                // Each sample id is resolved through HypersDrinks.item, so every name in the list
                // must be registered under that id.
                client.player.getInventory().setItem(index, new ItemStack(HypersDrinks.item(samples[index])));
            }
            client.setScreen(null);
        }
        if (ticks == 562) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "soda-items")));
            }
        }
        if (ticks == 565) {
            // showMachine types 0 to 4 run every ten ticks from 565, and each screen gets five
            // ticks before its capture.
            showMachine(client, 0);
        }
        if (ticks == 570) {
            machineShot(client, "machine-kettle");
        }
        if (ticks == 575) {
            showMachine(client, 1);
        }
        if (ticks == 580) {
            machineShot(client, "machine-carbonation");
        }
        if (ticks == 585) {
            showMachine(client, 2);
        }
        if (ticks == 590) {
            machineShot(client, "machine-malting");
        }
        if (ticks == 595) {
            showMachine(client, 3);
        }
        if (ticks == 600) {
            machineShot(client, "machine-culture");
        }
        if (ticks == 605) {
            showMachine(client, 4);
        }
        if (ticks == 610) {
            machineShot(client, "machine-bottling");
        }
        if (ticks == 615) {
            GuideItem.openPage(client.player, "purification.md");
        }
        if (ticks == 645) {
            try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
                shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                        .replace("guide-home", "guide-purification")));
            }
        }
        if (ticks == 650) {
            // The hub screen again uses a detached entity with default state, so the capture shows
            // an empty hub.
            var hub = new BreweryHubEntity(BlockPos.ZERO,
                    HypersDrinks.BREWERY_HUB.get().defaultBlockState());
            client.setScreen(new BreweryHubScreen(new BreweryHubMenu(78,
                    client.player.getInventory(), hub), client.player.getInventory(), hub.getDisplayName()));
        }
        if (ticks == 655) {
            machineShot(client, "brewery-hub");
        }
        if (ticks == 660) {
            var purifier = new WaterPurifierEntity(BlockPos.ZERO,
                    HypersDrinks.WATER_PURIFIER.get().defaultBlockState());
            // The purifier gets a full 1000 mB of water, gravel in its media slot and a bucket as
            // its container, so its status screen has all three filled.
            purifier.waterMb = 1000;
            purifier.media = new ItemStack(Items.GRAVEL);
            purifier.container = new ItemStack(Items.BUCKET);
            client.setScreen(new MachineStatusScreen(new MachineStatusMenu(79,
                    client.player.getInventory(), purifier), client.player.getInventory(), purifier.getDisplayName()));
        }
        if (ticks == 665) {
            machineShot(client, "machine-purifier");
        }
        if (ticks == 670) {
            client.setScreen(new PackageRenderPreview("apple_soda"));
        }
        if (ticks == 675) {
            machineShot(client, "packages-apple");
        }
        if (ticks == 680) {
            client.setScreen(new PackageRenderPreview("cherry_soda"));
        }
        if (ticks == 685) {
            machineShot(client, "packages-cherry");
        }
        if (ticks == 690) {
            // Each of the three purification previews is handed to the plugin by index 0, 1 and 2,
            // and captured ten ticks later.
            DrinksJeiPlugin.previewPurification(0);
        }
        if (ticks == 700) {
            machineShot(client, "jei-purification-1");
        }
        if (ticks == 705) {
            DrinksJeiPlugin.previewPurification(1);
        }
        if (ticks == 715) {
            machineShot(client, "jei-purification-2");
        }
        if (ticks == 720) {
            DrinksJeiPlugin.previewPurification(2);
        }
        if (ticks == 730) {
            machineShot(client, "jei-purification-3");
        }
        if (ticks == 735) {
            var purifier = new WaterPurifierEntity(BlockPos.ZERO,
                    HypersDrinks.WATER_PURIFIER.get().defaultBlockState());
            // Unlike stage 660, this purifier holds a purification output instead of raw water,
            // with blaze powder as media and progress 120; the capture is named
            // purifier-heat-paused.
            purifier.water = WaterPurification.output(1);
            purifier.media = new ItemStack(Items.BLAZE_POWDER);
            purifier.progress = 120;
            client.setScreen(new MachineStatusScreen(new MachineStatusMenu(80,
                    client.player.getInventory(), purifier), client.player.getInventory(), purifier.getDisplayName()));
        }
        if (ticks == 740) {
            machineShot(client, "purifier-heat-paused");
        }
        if (ticks == 745) {
            var jar = new CultureJarEntity(BlockPos.ZERO,
                    HypersDrinks.CULTURE_JAR.get().defaultBlockState());
            jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
            jar.sugar = 2;
            // This jar has starter, sugar, a water remainder of 500 and progress, but its water
            // field keeps its default; stage 765 sets water to 1, and this one is captured as
            // culture-missing-water.
            jar.waterRemainder = 500;
            jar.progress = 1200;
            jar.stress = 400;
            client.setScreen(new MachineStatusScreen(new MachineStatusMenu(81,
                    client.player.getInventory(), jar), client.player.getInventory(), jar.getDisplayName()));
        }
        if (ticks == 750) {
            machineShot(client, "culture-missing-water");
        }
        if (ticks == 755) {
            var tun = new MashTunEntity(BlockPos.ZERO,
                    HypersDrinks.MASH_TUN.get().defaultBlockState());
            // Giving the detached tun the client level lets its code reach a level, which the
            // plain status screens above do without; slot 0 holds three wheat and slot 1 brewers
            // yeast, with 500 mB of water.
            tun.setLevel(client.level);
            tun.waterMb = 500;
            tun.inventory.setStackInSlot(0, new ItemStack(Items.WHEAT, 3));
            tun.inventory.setStackInSlot(1, new ItemStack(HypersDrinks.item("brewers_yeast")));
            client.setScreen(new MashTunScreen(new MashTunMenu(82,
                    client.player.getInventory(), tun), client.player.getInventory(), tun.getDisplayName()));
        }
        if (ticks == 760) {
            machineShot(client, "mash-pipe-water");
        }
        if (ticks == 765) {
            var jar = new CultureJarEntity(BlockPos.ZERO,
                    HypersDrinks.CULTURE_JAR.get().defaultBlockState());
            jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
            jar.sugar = 2;
            jar.water = 1;
            jar.progress = 1200;
            jar.stress = 400;
            // Same jar as stage 745 except water is 1 and climateRate is 0, for the capture named
            // culture-climate-paused.
            jar.climateRate = 0;
            client.setScreen(new MachineStatusScreen(new MachineStatusMenu(83,
                    client.player.getInventory(), jar), client.player.getInventory(), jar.getDisplayName()));
        }
        if (ticks == 770) {
            machineShot(client, "culture-climate-paused");
        }
        if (ticks >= 775 && ticks < 875) {
            // Ten flavours, ten ticks each, across counts 775 to 874. For example, count 800 gives
            // offset 25, index 2, remainder 5, so it captures packages-FLAVORS[2]; count 795 has
            // remainder 0 and opens that same flavour. FLAVORS must hold at least ten entries.
            int index = (ticks - 775) / 10;
            if ((ticks - 775) % 10 == 0) {
                client.setScreen(new PackageRenderPreview(SodaCatalog.FLAVORS[index] + "_soda"));
            }
            if ((ticks - 775) % 10 == 5) {
                machineShot(client, "packages-" + SodaCatalog.FLAVORS[index]);
            }
        }
        // The day time is set on the integrated server's own thread through execute; without a
        // singleplayer server this and the other world stages are skipped.
        if (ticks == 875 && client.getSingleplayerServer() != null) {
            var server = client.getSingleplayerServer();
            server.execute(() -> server.overworld().setDayTime(6000L));
        }
        if (ticks >= 875 && ticks < 975) {
            // Four held-package stages of 25 ticks each between counts 875 and 974. For example,
            // count 900 gives offset 25, so index 1 equips the jug and count 920 captures
            // held-package-jug.
            int index = (ticks - 875) / 25;
            if ((ticks - 875) % 25 == 0) {
                client.setScreen(null);
                // First-person camera and hotbar slot 0 make the stacks set in both hands visible
                // in the capture.
                client.options.setCameraType(CameraType.FIRST_PERSON);
                client.player.getInventory().selected = 0;
                String[] formats = {"can", "jug", "corked", "flask"};
                var drink = DrinkPackaging.packageDrink(new ItemStack(HypersDrinks.item("apple_soda")), formats[index]);
                client.player.setItemInHand(InteractionHand.MAIN_HAND, drink);
                // The off hand gets a copy so the two hands do not share one ItemStack object.
                client.player.setItemInHand(InteractionHand.OFF_HAND, drink.copy());
            }
            if ((ticks - 875) % 25 == 20) {
                machineShot(client, "held-package-" + (new String[]{"can", "jug", "corked", "flask"})[index]);
            }
        }
        if (ticks == 975 && client.getSingleplayerServer() != null) {
            client.setScreen(null);
            var server = client.getSingleplayerServer();
            // On the server thread a stone floor from x -5 to 5, z -2 to 8, is filled at y 0, with
            // a stone wall at z -1 up to y 5. Frames and item entities left from earlier runs are
            // discarded before new ones are placed.
            server.execute(() -> {
                var level = server.overworld();
                level.setDayTime(6000L);
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                        "fill -5 0 -2 5 0 8 minecraft:stone");
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                        "fill -5 1 -1 5 5 -1 minecraft:stone");
                for (var entity : level.getAllEntities()) {
                    if (entity instanceof ItemFrame || entity instanceof ItemEntity) {
                        entity.discard();
                    }
                }
                String[] formats = {"can", "jug", "corked", "flask"};
                for (int index = 0; index < formats.length; index++) {
                    // Packages are spaced two blocks apart along x: can at -3, jug at -1, corked
                    // at 1, flask at 3.
                    int x = -3 + index * 2;
                    var drink = DrinkPackaging.packageDrink(new ItemStack(HypersDrinks.item("apple_soda")), formats[index]);
                    // Each frame hangs at y 3 on the block in front of the z -1 wall, facing south
                    // toward the player.
                    var frame = new ItemFrame(level, new BlockPos(x, 3, 0), Direction.SOUTH);
                    frame.setItem(drink.copy());
                    level.addFreshEntity(frame);
                    // A copy of the same package floats at y 1.05, z 3, with no motion, no gravity
                    // and no pickup, so it stays where the later capture expects it.
                    var dropped = new ItemEntity(level, x + 0.5D, 1.05D, 3.0D, drink.copy());
                    dropped.setDeltaMovement(Vec3.ZERO);
                    dropped.setNoGravity(true);
                    dropped.setNeverPickUp();
                    level.addFreshEntity(dropped);
                }
                // Every player is teleported to 0.5, 2, 7 with yaw 180 and pitch 0, which faces
                // north toward the frames on the wall.
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                        "tp @a 0.5 2 7 180 0");
            });
            // Both hands are emptied on the client so the world captures show no held package.
            client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
        if (ticks == 1020) {
            machineShot(client, "world-package-frames");
        }
        if (ticks == 1025 && client.getSingleplayerServer() != null) {
            var server = client.getSingleplayerServer();
            // Same position, but pitch 40 tilts the view down toward the floating drops for the
            // capture at 1065.
            server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                    "tp @a 0.5 3 7 180 40"));
        }
        if (ticks == 1065) {
            machineShot(client, "world-package-drops");
        }
        if (ticks == 1070) {
            var tank = new SodaMachineEntity(BlockPos.ZERO,
                    HypersDrinks.CARBONATION_TANK.get().defaultBlockState());
            // The carbonation tank holds only a returned bucket, for the soda-return-ready
            // capture.
            tank.returnedBucket = new ItemStack(Items.BUCKET);
            client.setScreen(new MachineStatusScreen(new MachineStatusMenu(84,
                    client.player.getInventory(), tank), client.player.getInventory(), tank.getDisplayName()));
        }
        if (ticks == 1080) {
            machineShot(client, "soda-return-ready");
        }
        if (ticks == 1090 && client.getSingleplayerServer() != null) {
            client.setScreen(null);
            client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            var server = client.getSingleplayerServer();
            server.execute(() -> {
                var world = server.overworld();
                // Two generators stand at x -1 and x 2 in row z 2, each on stone and facing south.
                // The literal flag 3 equals Block.UPDATE_ALL used for the stone.
                for (int x : new int[]{-1, 2}) {
                    BlockPos position = new BlockPos(x, 1, 2);
                    world.setBlock(position.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                    world.setBlock(position, HypersDrinks.BREWERY_GENERATOR.get().defaultBlockState()
                            .setValue(BreweryGeneratorBlock.FACING, Direction.SOUTH), 3);
                    // The pattern check gets the entity created by setBlock; only the x 2
                    // generator receives eight spent grain, so the capture shows a loaded and an
                    // empty one side by side.
                    if (x == 2 && world.getBlockEntity(position) instanceof BreweryGeneratorEntity generator) {
                        generator.items.setStackInSlot(0, new ItemStack(HypersDrinks.item("spent_grain"), 8));
                    }
                }
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                        "tp @a 0.5 2.5 7 180 10");
            });
        }
        if (ticks == 1120) {
            machineShot(client, "generator-world");
        }
        if (ticks == 1125) {
            var generator = new BreweryGeneratorEntity(BlockPos.ZERO,
                    HypersDrinks.BREWERY_GENERATOR.get().defaultBlockState());
            generator.setLevel(client.level);
            // Energy and burn time are set by loading a tag, so these keys must match the ones the
            // generator reads when loading its saved data; 16 spent grain go into slot 0
            // afterwards.
            var tag = new CompoundTag();
            tag.putInt("Energy", 250000);
            tag.putInt("BurnTicks", 1600);
            generator.loadWithComponents(tag, client.level.registryAccess());
            generator.items.setStackInSlot(0, new ItemStack(HypersDrinks.item("spent_grain"), 16));
            client.setScreen(new BreweryGeneratorScreen(new BreweryGeneratorMenu(98,
                    client.player.getInventory(), generator), client.player.getInventory(), generator.getDisplayName()));
        }
        if (ticks == 1135) {
            machineShot(client, "generator-gui");
        }
        if (ticks == 1140) {
            var tun = new MashTunEntity(BlockPos.ZERO,
                    HypersDrinks.MASH_TUN.get().defaultBlockState());
            tun.setLevel(client.level);
            // The tun holds fruit pomace as residue and grain mash in slot 3 for the
            // mash-waste-gui capture.
            tun.residue = new ItemStack(HypersDrinks.item("fruit_pomace"));
            tun.inventory.setStackInSlot(3, new ItemStack(HypersDrinks.item("grain_mash")));
            client.setScreen(new MashTunScreen(new MashTunMenu(99,
                    client.player.getInventory(), tun), client.player.getInventory(), tun.getDisplayName()));
        }
        if (ticks == 1150) {
            machineShot(client, "mash-waste-gui");
        }
        if (ticks == 1160) {
            GuideItem.openPage(client.player, "draft.md");
        }
        if (ticks == 1190) {
            machineShot(client, "guide-draft");
        }
        if (ticks == 1195) {
            var machine = new KeggingMachineEntity(BlockPos.ZERO,
                    HypersDrinks.KEGGING_MACHINE.get().defaultBlockState());
            machine.setLevel(client.level);
            var drink = new ItemStack(HypersDrinks.item("apple_soda"));
            BatchQuality.identify(drink);
            // Slot 1 gets the identified apple soda packed by DraftKegs.pack, and slot 3 an empty
            // glass bottle.
            machine.inventory.setStackInSlot(1, DraftKegs.pack(List.of(drink), client.level.registryAccess()));
            machine.inventory.setStackInSlot(3, new ItemStack(Items.GLASS_BOTTLE));
            client.setScreen(new DraftScreen(new DraftMenu(101, client.player.getInventory(), machine),
                    client.player.getInventory(), machine.getDisplayName()));
        }
        if (ticks == 1205) {
            machineShot(client, "kegging-gui");
        }
        if (ticks == 1210) {
            var tap = new DraftTapEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_TAP.get().defaultBlockState());
            tap.setLevel(client.level);
            // The tap's connection is built with no keg and the number 2, for the capture named
            // tap-ambiguous-gui; it holds eight empty mugs.
            tap.connection = new DraftKegs.Connection(null, 2);
            tap.inventory.setStackInSlot(0, new ItemStack(HypersDrinks.item("empty_mug"), 8));
            client.setScreen(new DraftScreen(new DraftMenu(102, client.player.getInventory(), tap),
                    client.player.getInventory(), tap.getDisplayName()));
        }
        if (ticks == 1220) {
            machineShot(client, "tap-ambiguous-gui");
        }
        if (ticks == 1225) {
            var keg = new DraftKegEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_KEG.get().defaultBlockState());
            keg.setLevel(client.level);
            // A cold keg holding one apple soda serving is shown for the keg-storage-gui capture.
            keg.cold = true;
            keg.servings.add(new ItemStack(HypersDrinks.item("apple_soda")));
            client.setScreen(new DraftScreen(new DraftMenu(103, client.player.getInventory(), keg),
                    client.player.getInventory(), keg.getDisplayName()));
        }
        if (ticks == 1235) {
            machineShot(client, "keg-storage-gui");
        }
        if (ticks == 1240 && client.getSingleplayerServer() != null) {
            client.setScreen(null);
            var server = client.getSingleplayerServer();
            server.execute(() -> {
                var world = server.overworld();
                // Frames and drops from stage 975 are removed, and the 9 by 3 block area at z 2 (x
                // -4 to 4, y 1 to 3) is cleared to air, which also removes the generators from
                // stage 1090.
                for (var entity : world.getAllEntities()) {
                    if (entity instanceof ItemFrame || entity instanceof ItemEntity) {
                        entity.discard();
                    }
                }
                for (int x = -4; x <= 4; x++) {
                    for (int y = 1; y <= 3; y++) {
                        world.setBlock(new BlockPos(x, y, 2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
                // The draft row is built left to right: keg at x -3, a tap line at -2 with its
                // east and west sides set so it joins keg and tap, the tap at -1, and a separate
                // kegging machine at x 2.
                world.setBlock(new BlockPos(-3, 1, 2), HypersDrinks.DRAFT_KEG.get().defaultBlockState()
                        .setValue(DraftWorkshopBlock.FACING, Direction.SOUTH), 3);
                world.setBlock(new BlockPos(-2, 1, 2), HypersDrinks.TAP_LINE.get().defaultBlockState()
                        .setValue(TapLineBlock.SIDES.get(Direction.EAST), true)
                        .setValue(TapLineBlock.SIDES.get(Direction.WEST), true), 3);
                world.setBlock(new BlockPos(-1, 1, 2), HypersDrinks.DRAFT_TAP.get().defaultBlockState()
                        .setValue(DraftWorkshopBlock.FACING, Direction.SOUTH), 3);
                world.setBlock(new BlockPos(2, 1, 2), HypersDrinks.KEGGING_MACHINE.get().defaultBlockState()
                        .setValue(DraftWorkshopBlock.FACING, Direction.SOUTH), 3);
                var mug = DrinkPackaging.packageDrink(new ItemStack(HypersDrinks.item("apple_soda")), "draft");
                // A draft mug hangs in a frame at 0, 3, 0 against the wall built at stage 975.
                var frame = new ItemFrame(world, new BlockPos(0, 3, 0), Direction.SOUTH);
                frame.setItem(mug);
                world.addFreshEntity(frame);
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "tp @a 0.5 2.5 7 180 10");
            });
        }
        if (ticks == 1270) {
            machineShot(client, "draft-world");
        }
        if (ticks == 1275) {
            // The main hand holds a packaged draft mug and the off hand an empty mug for the
            // draft-held-mugs capture 20 ticks later.
            client.player.setItemInHand(InteractionHand.MAIN_HAND,
                    DrinkPackaging.packageDrink(new ItemStack(HypersDrinks.item("apple_soda")), "draft"));
            client.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(HypersDrinks.item("empty_mug")));
        }
        if (ticks == 1295) {
            machineShot(client, "draft-held-mugs");
        }
        if (ticks == 1305) {
            // The hands are emptied, then a tap is linked to a detached keg with one serving but
            // given no mugs, for the tap-needs-mugs-gui capture.
            client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            var tap = new DraftTapEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_TAP.get().defaultBlockState());
            tap.setLevel(client.level);
            var keg = new DraftKegEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_KEG.get().defaultBlockState());
            keg.setLevel(client.level);
            keg.servings.add(new ItemStack(HypersDrinks.item("apple_soda")));
            tap.connection = new DraftKegs.Connection(keg, 1);
            client.setScreen(new DraftScreen(new DraftMenu(104, client.player.getInventory(), tap),
                    client.player.getInventory(), tap.getDisplayName()));
        }
        if (ticks == 1315) {
            machineShot(client, "tap-needs-mugs-gui");
        }
        if (ticks == 1320) {
            var tap = new DraftTapEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_TAP.get().defaultBlockState());
            tap.setLevel(client.level);
            // Output slot 1 holds a finished draft mug, for the tap-output-ready-gui capture.
            tap.inventory.setStackInSlot(1, DrinkPackaging.packageDrink(
                    new ItemStack(HypersDrinks.item("apple_soda")), "draft"));
            client.setScreen(new DraftScreen(new DraftMenu(105, client.player.getInventory(), tap),
                    client.player.getInventory(), tap.getDisplayName()));
        }
        if (ticks == 1330) {
            machineShot(client, "tap-output-ready-gui");
        }
        if (ticks == 1340) {
            var keg = new DraftKegEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_KEG.get().defaultBlockState());
            keg.setLevel(client.level);
            keg.servings.add(new ItemStack(HypersDrinks.item("apple_soda")));
            keg.primed = true;
            keg.conditioningWork = 6000;
            // Stages 1340 and 1355 differ only in conditioningStable: set true here, left at its
            // default at 1355, captured as keg-conditioning-paused-gui.
            keg.conditioningStable = true;
            client.setScreen(new DraftScreen(
                    new DraftMenu(106, client.player.getInventory(), keg),
                    client.player.getInventory(), keg.getDisplayName()));
        }
        if (ticks == 1350) {
            machineShot(client, "keg-conditioning-gui");
        }
        if (ticks == 1355) {
            var keg = new DraftKegEntity(BlockPos.ZERO,
                    HypersDrinks.DRAFT_KEG.get().defaultBlockState());
            keg.setLevel(client.level);
            keg.servings.add(new ItemStack(HypersDrinks.item("apple_soda")));
            keg.primed = true;
            keg.conditioningWork = 6000;
            client.setScreen(new DraftScreen(
                    new DraftMenu(107, client.player.getInventory(), keg),
                    client.player.getInventory(), keg.getDisplayName()));
        }
        if (ticks == 1365) {
            machineShot(client, "keg-conditioning-paused-gui");
        }
        if (ticks == 1370) {
            var tank = new SodaMachineEntity(BlockPos.ZERO,
                    HypersDrinks.CARBONATION_TANK.get().defaultBlockState());
            tank.setLevel(client.level);
            // The tank's ingredient is a packed keg, with redstone in its sugar slot, full water
            // and progress 600, for the keg-pressure-gui capture.
            tank.ingredient = DraftKegs.pack(List.of(new ItemStack(HypersDrinks.item("apple_soda"))),
                    client.level.registryAccess());
            tank.sugar = new ItemStack(Items.REDSTONE);
            tank.waterMb = 1000;
            tank.progress = 600;
            client.setScreen(new MachineStatusScreen(new MachineStatusMenu(108,
                    client.player.getInventory(), tank), client.player.getInventory(), tank.getDisplayName()));
        }
        if (ticks == 1380) {
            machineShot(client, "keg-pressure-gui");
        }
        if (ticks == 1390) {
            // Stopping the client ends the scripted run after the last capture at 1380.
            client.stop();
        }
    }

    /**
     * Shared capture helper: it grabs the main render target and writes it to the base path with
     * "guide-home" replaced by the given name. For example, a base of shots/guide-home.png and the
     * name brewery-hub give shots/brewery-hub.png.
     */
    private static void machineShot(Minecraft client, String name) throws IOException {
        try (NativeImage shot = Screenshot.takeScreenshot(client.getMainRenderTarget())) {
            shot.writeToFile(Path.of(System.getProperty("hypersdrinks.guideScreenshot")
                    .replace("guide-home", name)));
        }
    }

    /**
     * Builds one detached machine entity by type: 0 syrup kettle, 1 carbonation tank, 2 malting
     * tray, 3 culture jar, and any other value the bottling press. It opens a status screen for it
     * with container id 77. The cast for the title requires every chosen entity to implement
     * MenuProvider, or it throws ClassCastException.
     */
    private static void showMachine(Minecraft client, int type) {
        BlockEntity machine = switch (type) {
            case 0 -> {
                var kettle = new SodaMachineEntity(BlockPos.ZERO,
                        HypersDrinks.SYRUP_KETTLE.get().defaultBlockState());
                // Kettle mid-run: two apples and two sugar, a full 1000 mB and progress 75.
                kettle.ingredient = new ItemStack(Items.APPLE, 2);
                kettle.sugar = new ItemStack(Items.SUGAR, 2);
                kettle.waterMb = 1000;
                kettle.progress = 75;
                yield kettle;
            }
            case 1 -> {
                var tank = new SodaMachineEntity(BlockPos.ZERO,
                        HypersDrinks.CARBONATION_TANK.get().defaultBlockState());
                // Tank mid-run: apple syrup, sugar, 1000 mB and progress 125.
                tank.ingredient = new ItemStack(HypersDrinks.item("apple_syrup"));
                tank.sugar = new ItemStack(Items.SUGAR);
                tank.waterMb = 1000;
                tank.progress = 125;
                yield tank;
            }
            case 2 -> {
                var tray = new MaltingTrayEntity(BlockPos.ZERO,
                        HypersDrinks.MALTING_TRAY.get().defaultBlockState());
                // The tray shows only a finished stack of four malted grain.
                tray.output = new ItemStack(HypersDrinks.item("malted_grain"), 4);
                yield tray;
            }
            case 3 -> {
                var jar = new CultureJarEntity(BlockPos.ZERO,
                        HypersDrinks.CULTURE_JAR.get().defaultBlockState());
                jar.starter = new ItemStack(HypersDrinks.item("brewers_yeast"));
                jar.sugar = 2;
                jar.water = 1;
                jar.progress = 6000;
                // The jar is marked ready with progress 6000 and a starter, sugar and water
                // present.
                jar.ready = true;
                yield jar;
            }
            default -> {
                var press = new BottlingPressEntity(BlockPos.ZERO,
                        HypersDrinks.BOTTLING_PRESS.get().defaultBlockState());
                press.output = new ItemStack(HypersDrinks.item("apple_soda"));
                // The press holds its finished apple soda and the returned glass bottle.
                press.returned = new ItemStack(Items.GLASS_BOTTLE);
                yield press;
            }
        };
        var menu = new MachineStatusMenu(77, client.player.getInventory(), machine);
        client.setScreen(new MachineStatusScreen(menu, client.player.getInventory(),
                ((MenuProvider) machine).getDisplayName()));
    }
}
