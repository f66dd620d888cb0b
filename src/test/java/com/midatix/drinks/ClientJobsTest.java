package com.midatix.drinks;

import static com.midatix.drinks.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.midatix.drinks.handbook.HandbookScreen;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.startup.StandInMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs as a player meets them at the host's console: screens, the guide book, the HUD and JEI. */
class ClientJobsTest {
    @TempDir
    Path dir;


    @Test
    void machineScreenShowsTheMenuAndItsButtonsReachTheMenu() {
        StandInMain game = StandInMain.boot(dir);
        String shown = run(game, "place brewing_barrel 2 1 2", "use 2 1 2", "screen");
        assertInstanceOf(BrewingBarrelScreen.class, Minecraft.getInstance().screen);
        assertTrue(shown.contains("No active batch."), shown);
        assertTrue(shown.contains("Start batch"), shown);
        // With no mash loaded the barrel refuses to start, and the screen goes when the menu closes.
        assertTrue(run(game, "button 0").contains("Refused"));
        run(game, "close");
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @Test
    void guideBookOpensTheHandbookOnItsIndexPage() {
        StandInMain game = StandInMain.boot(dir);
        String shown = run(game, "give drinkmakers_guide", "use", "screen");
        HandbookScreen screen = assertInstanceOf(HandbookScreen.class, Minecraft.getInstance().screen);
        assertEquals(0, screen.getMenu().page());
        assertTrue(shown.contains(com.midatix.drinks.handbook.HandbookPages.PAGES.getFirst().title()), shown);
        // A chapter button turns the page; an id past the last chapter is refused and keeps the page.
        int last = com.midatix.drinks.handbook.HandbookPages.PAGES.size() - 1;
        assertTrue(run(game, "button " + last).contains("Clicked"));
        assertTrue(run(game, "screen").contains(com.midatix.drinks.handbook.HandbookPages.PAGES.get(last).title()));
        assertTrue(run(game, "button " + (last + 1)).contains("Refused"));
        assertEquals(last, screen.getMenu().page());
    }

    @Test
    void drinkingShowsTheAlcoholMeterOnTheHud() {
        StandInMain game = StandInMain.boot(dir);
        assertFalse(run(game, "hud").contains("Alcohol:"));
        run(game, "give honey_fermented", "use");
        String hud = run(game, "hud");
        assertTrue(hud.contains("Alcohol: "), hud);
        assertTrue(hud.contains("Sober "), hud);
        // The client config can turn the meter off.
        AlcoholHudConfig.SHOW_METER.set(false);
        try {
            assertFalse(run(game, "hud").contains("Alcohol:"));
        } finally {
            AlcoholHudConfig.SHOW_METER.set(true);
        }
    }

    @Test
    void guidePreviewValidatesTheGuideAndWritesItsScreenshots() throws java.io.IOException {
        StandInMain game = StandInMain.boot(dir);
        System.setProperty("hypersdrinks.guidePreview", "true");
        System.setProperty("hypersdrinks.guideScreenshot", dir.resolve("guide-home.png").toString());
        try {
            run(game, "tick 2000");
        } finally {
            System.clearProperty("hypersdrinks.guidePreview");
        }
        assertFalse(Minecraft.getInstance().isRunning(), "the scripted run ends by stopping the client");
        try (var shots = java.nio.file.Files.list(dir)) {
            assertEquals(60, shots.filter(p -> p.toString().endsWith(".png")).count());
        }
    }

    @Test
    void jeiPluginRegistersItsCategoriesWithRecipes() {
        StandInMain game = StandInMain.boot(dir);
        assertFalse(game.jei.categories().isEmpty());
        for (IRecipeCategory<?> category : game.jei.categories())
            assertFalse(game.jei.recipes(category.getRecipeType()).isEmpty(), category.getRecipeType().getUid().toString());
        assertFalse(game.jei.catalysts().isEmpty());
    }
}
