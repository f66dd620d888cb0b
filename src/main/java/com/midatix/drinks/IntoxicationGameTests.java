/*
 * Game tests that drive the meter through real item consumption. They cover survival against
 * creative, every packaging form, stage-by-stage speed penalties and the config switches. They
 * also check the spirit-strength proof fallback and the command tree. Each test records the config
 * values it changes and restores them in finally, so later tests see the world's own settings.
 */
package com.midatix.drinks;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("hypersdrinks")
@PrefixGameTestTemplate(false)
public class IntoxicationGameTests {
    @GameTest(template = "empty")
    public static void creativeAlcoholConsumptionMatchesSurvival(GameTestHelper h) {
        // The setting is captured before forcing it on, so the finally block can put it back even
        // when an assertion throws.
        boolean enabled = DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean();
        try {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(true);
            Player survival = h.makeMockPlayer(GameType.SURVIVAL);
            Player creative = h.makeMockPlayer(GameType.CREATIVE);
            // instabuild marks the player as creative-style; the test checks that alcohol still
            // counts for such a player.
            creative.getAbilities().instabuild = true;

            ItemStack survivalDrink = BeverageGameTests.namedDrink("survival-consumption");
            survivalDrink.finishUsingItem(h.getLevel(), survival);
            ItemStack creativeDrink = BeverageGameTests.namedDrink("creative-consumption");
            creativeDrink.finishUsingItem(h.getLevel(), creative);

            // 28 is what dose returns for 140 to 144 proof tenths, since those divided by 5 give
            // 28.
            h.assertTrue(Intoxication.exposure(survival) == 28,
                    "Survival consumes a measured alcohol dose");
            h.assertTrue(Intoxication.exposure(creative) == 28
                            && creative.hasEffect(Intoxication.EFFECT),
                    "Creative drinking must produce the same alcohol exposure and visible status");
        } finally {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(enabled);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void packagedAndDraftAlcoholUsesTheSameMeasuredDose(GameTestHelper h) {
        boolean enabled = DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean();
        try {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(true);
            // Every mode is paired with each of the six kinds, where the empty kind is the
            // unpackaged drink. Each pair gets a fresh mock player, so exposure starts at 0.
            for (GameType mode : new GameType[]{GameType.SURVIVAL, GameType.CREATIVE})
                for (String kind : new String[]{"", "draft", "can", "jug", "corked", "flask"}) {
                    Player player = h.makeMockPlayer(mode);
                    player.getAbilities().instabuild = mode == GameType.CREATIVE;
                    ItemStack drink = BeverageGameTests.namedDrink("package-" + mode + kind);
                    if (!kind.isEmpty())
                        drink = DrinkPackaging.packageDrink(drink, kind);
                    drink.finishUsingItem(h.getLevel(), player);

                    // Besides matching the dose, the drink must show the custom effect and must
                    // not apply vanilla confusion.
                    h.assertTrue(Intoxication.exposure(player) == 28
                                    && player.hasEffect(Intoxication.EFFECT)
                                    && !player.hasEffect(MobEffects.CONFUSION),
                            "Actual consumption measures the same proof in " + mode + " / " + kind);
                }

            Player sober = h.makeMockPlayer(GameType.SURVIVAL);
            // A drink with no proof must leave both the meter and the effect untouched.
            new ItemStack(HypersDrinks.item("apple_soda")).finishUsingItem(h.getLevel(), sober);
            h.assertTrue(Intoxication.exposure(sober) == 0 && !sober.hasEffect(Intoxication.EFFECT),
                    "Non-alcoholic drinks do not add exposure");
        } finally {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(enabled);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void fourStagesHaveClearFeedbackAndNonStackingGameplay(GameTestHelper h) {
        boolean enabled = DrinksConfig.CUSTOM_DRUNKENNESS.getAsBoolean();
        boolean movement = DrinksConfig.DRUNK_MOVEMENT.getAsBoolean();
        int maximum = DrinksConfig.DRUNK_MAX_SLOWDOWN.getAsInt();
        try {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(true);
            DrinksConfig.DRUNK_MOVEMENT.set(true);
            DrinksConfig.DRUNK_MAX_SLOWDOWN.set(12);
            Player player = h.makeMockPlayer(GameType.SURVIVAL);
            double base = player.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
            // Cumulative exposure runs 28 (stage 1), 56 (stage 2), 56 + 80 = 136 (stage 3), then
            // 136 + 180 = 316 (stage 4). With a 12% maximum, balancePercent gives 0, 4, 8 and 12,
            // which matches the expected speed factors.
            int[] proofs = {140, 140, 400, 1000};
            double[] speeds = {1.0, 0.96, 0.92, 0.88};

            for (int i = 0; i < proofs.length; i++) {
                ItemStack drink = BeverageGameTests.namedDrink("stage-" + i);
                CompoundTag data = BatchQuality.data(drink);
                data.putInt("ProofTenths", proofs[i]);
                BatchQuality.write(drink, data);
                drink.finishUsingItem(h.getLevel(), player);

                // The amplifier is the stage minus 1, so it equals the loop index.
                h.assertTrue(Intoxication.stage(Intoxication.exposure(player)) == i + 1
                                && player.getEffect(Intoxication.EFFECT).getAmplifier() == i,
                        "Actual drinking reaches distinct stage " + (i + 1));
                h.assertTrue(Math.abs(player.getAttribute(Attributes.MOVEMENT_SPEED).getValue()
                                - base * speeds[i]) < 1.0E-5,
                        "Gameplay balance penalty matches stage " + (i + 1));
                h.assertTrue(Intoxication.status(player).contains(Intoxication.label(i + 1))
                                && Intoxication.status(player).contains("Sober in"),
                        "Feedback names the stage and sober-up time");
            }

            double unsteady = player.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
            // Two extra calls test that each apply replaces the penalty rather than adding to it.
            Intoxication.apply(player);
            Intoxication.apply(player);
            h.assertTrue(Math.abs(player.getAttribute(Attributes.MOVEMENT_SPEED).getValue()
                            - unsteady) < 1.0E-5,
                    "Refreshes never stack movement penalties");

            // A vanilla speed effect must survive apply, and it raises speed above the penalized
            // value.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 0));
            Intoxication.apply(player);
            h.assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED)
                            && player.getAttribute(Attributes.MOVEMENT_SPEED).getValue() > unsteady,
                    "Beneficial speed effects remain and can offset the balance penalty");

            // With movement penalties off, balancePercent returns 0 and the modifier is removed.
            // Only the speed effect then remains, so speed ends above base while the status and
            // the custom effect stay.
            DrinksConfig.DRUNK_MOVEMENT.set(false);
            Intoxication.apply(player);
            h.assertTrue(Intoxication.status(player).contains("disabled by world setting")
                            && player.hasEffect(Intoxication.EFFECT)
                            && player.getAttribute(Attributes.MOVEMENT_SPEED).getValue() > base,
                    "Accessibility setting clears our modifier while retaining positive effects and status");
        } finally {
            DrinksConfig.CUSTOM_DRUNKENNESS.set(enabled);
            DrinksConfig.DRUNK_MOVEMENT.set(movement);
            DrinksConfig.DRUNK_MAX_SLOWDOWN.set(maximum);
        }
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void creativeCatalogSpiritBlendsHaveSpiritStrengthFallback(GameTestHelper h) {
        // The plain grain spirit's proof is the reference that the blends must fall back to.
        int spirit = BatchQuality.proofTenths(new ItemStack(HypersDrinks.item("grain_spirit")));
        for (String name : new String[]{"orchard_brandy", "ruby_brandy",
                "whiskey_reserve", "spiced_rum", "glowing_cordial"}) {
            ItemStack drink = new ItemStack(HypersDrinks.item(name));
            h.assertTrue(BatchQuality.proofTenths(drink) == spirit,
                    "Untracked creative spirit blend has a spirit-strength fallback: " + name);

            // Writing ProofTenths into batch data must take precedence over the fallback for every
            // blend.
            CompoundTag data = BatchQuality.data(drink);
            data.putInt("ProofTenths", 640);
            BatchQuality.write(drink, data);
            h.assertTrue(BatchQuality.proofTenths(drink) == 640,
                    "Actual stored blend proof always overrides fallback");
        }

        h.assertTrue(BatchQuality.proofTenths(new ItemStack(HypersDrinks.item("summer_cider"))) < spirit,
                "Non-spirit blends keep fermented strength");

        // The test looks up the mod's command tree by name to confirm the alcohol subcommands sit
        // beside mastery.
        CommandNode<CommandSourceStack> root = h.getLevel().getServer().getCommands()
                .getDispatcher().getRoot().getChild("hypersdrinks");
        h.assertTrue(root != null && root.getChild("mastery") != null
                        && root.getChild("alcohol") != null
                        && root.getChild("alcohol").getChild("clear") != null,
                "Alcohol diagnostics and operator clear register alongside existing mastery commands");
        h.succeed();
    }
}
