// Stand-in of JEI's plugin loader and runtime for this project. It has no counterpart in JEI's API: it runs the @JeiPlugin classes it is given,
// calls their hooks in JEI's order (registerCategories, registerRecipes, registerRecipeCatalysts, registerGuiHandlers,
// onRuntimeAvailable), keeps what they register, answers the runtime's lookups from that, and lays recipes out through their
// category into a recorded layout. showRecipes opens a plain screen drawing the recipes, so it can be read back as text.
package mezz.jei.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCatalystLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class StandInJeiRuntime implements IJeiRuntime {
    public record Catalyst(ItemStack stack, RecipeType<?> type) {}

    public record ClickArea(Class<?> screenClass, int x, int y, int width, int height, List<RecipeType<?>> types) {}

    public record InfoPage(IIngredientType<?> type, Object ingredient, List<Component> lines) {}

    public record Removed(IIngredientType<?> type, Object ingredient) {}

    /** One laid-out slot: role, position, its stacks, and its background drawn at (x + backgroundX, y + backgroundY). */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks, IDrawable background, int backgroundX, int backgroundY) {}

    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final List<Catalyst> catalysts = new ArrayList<>();
    private final List<ClickArea> clickAreas = new ArrayList<>();
    private final List<InfoPage> infoPages = new ArrayList<>();
    private final List<Removed> removed = new ArrayList<>();
    private final IJeiHelpers helpers = new Helpers();

    /** Constructs each given plugin class and runs them. */
    public static StandInJeiRuntime load(List<Class<?>> pluginClasses) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : pluginClasses) {
            if (!IModPlugin.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " is not an IModPlugin");
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct JEI plugin " + type.getName(), e);
            }
        }
        return new StandInJeiRuntime(plugins);
    }

    private StandInJeiRuntime(List<IModPlugin> plugins) {
        for (IModPlugin plugin : plugins) plugin.registerCategories(new IRecipeCategoryRegistration() {
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    if (categories.putIfAbsent(category.getRecipeType(), category) != null)
                        throw new IllegalArgumentException("A RecipeCategory with uid " + category.getRecipeType().getUid() + " has already been registered");
                    recipes.put(category.getRecipeType(), new ArrayList<>());
                }
            }

            public IJeiHelpers getJeiHelpers() {
                return helpers;
            }
        });
        for (IModPlugin plugin : plugins) plugin.registerRecipes(new IRecipeRegistration() {
            public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
                category(recipeType);
                recipes.get(recipeType).addAll(added);
            }

            public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... lines) {
                infoPages.add(new InfoPage(ingredientType, ingredient, List.of(lines)));
            }

            public IJeiHelpers getJeiHelpers() {
                return helpers;
            }
        });
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts((stack, types) -> {
            for (RecipeType<?> type : types) {
                category(type);
                catalysts.add(new Catalyst(stack, type));
            }
        });
        for (IModPlugin plugin : plugins) plugin.registerGuiHandlers(new IGuiHandlerRegistration() {
            public <T extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>> void addRecipeClickArea(
                    Class<? extends T> screenClass, int x, int y, int width, int height, RecipeType<?>... types) {
                for (RecipeType<?> type : types) category(type);
                clickAreas.add(new ClickArea(screenClass, x, y, width, height, List.of(types)));
            }
        });
        for (IModPlugin plugin : plugins) plugin.onRuntimeAvailable(this);
    }

    // ---- what the plugins registered (stand-in accessors) ----

    public List<IRecipeCategory<?>> categories() {
        return List.copyOf(categories.values());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        category(type);
        return (List<T>) Collections.unmodifiableList(recipes.get(type));
    }

    public List<Catalyst> catalysts() {
        return Collections.unmodifiableList(catalysts);
    }

    public List<InfoPage> infoPages() {
        return Collections.unmodifiableList(infoPages);
    }

    /** The recipe click area registered for the screen's class under the mouse, placed as JEI places it: from the screen's panel. */
    public Optional<ClickArea> clickArea(Screen screen, double mouseX, double mouseY) {
        if (!(screen instanceof AbstractContainerScreen<?> container)) return Optional.empty();
        double x = mouseX - container.getGuiLeft(), y = mouseY - container.getGuiTop();
        return clickAreas.stream().filter(area -> area.screenClass().isInstance(screen)
                && x >= area.x() && x < area.x() + area.width() && y >= area.y() && y < area.y() + area.height()).findFirst();
    }

    /** Whether a plugin removed this item from the ingredient list at run time. */
    public boolean hidden(ItemStack stack) {
        return removed.stream().anyMatch(r -> r.ingredient() instanceof ItemStack gone && ItemStack.isSameItemSameComponents(gone, stack));
    }

    @SuppressWarnings("unchecked")
    private <T> IRecipeCategory<T> category(RecipeType<T> type) {
        IRecipeCategory<?> category = categories.get(type);
        if (category == null) throw new IllegalStateException("No recipe category registered for " + type.getUid());
        return (IRecipeCategory<T>) category;
    }

    // ---- layout and drawing ----

    /** The slots a category adds for one recipe. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        private final List<Slot> slots = new ArrayList<>();

        public List<Slot> slots() {
            return List.copyOf(slots);
        }

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            int index = slots.size();
            slots.add(new Slot(role, x, y, List.of(), null, 0, 0));
            return new IRecipeSlotBuilder() {
                public IRecipeSlotBuilder addItemStack(ItemStack stack) {
                    return addItemStacks(List.of(stack));
                }

                public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
                    Slot slot = slots.get(index);
                    List<ItemStack> all = new ArrayList<>(slot.stacks());
                    all.addAll(stacks);
                    slots.set(index, new Slot(slot.role(), slot.x(), slot.y(), List.copyOf(all), slot.background(), slot.backgroundX(), slot.backgroundY()));
                    return this;
                }

                public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
                    Slot slot = slots.get(index);
                    slots.set(index, new Slot(slot.role(), slot.x(), slot.y(), slot.stacks(), background, xOffset, yOffset));
                    return this;
                }
            };
        }
    }

    public <T> Layout layout(IRecipeCategory<T> category, T recipe, IFocusGroup focuses) {
        Layout layout = new Layout();
        category.setRecipe(layout, recipe, focuses);
        return layout;
    }

    /** Draws one recipe with its top left at (x, y): slot backgrounds, each slot's first stack, then the category's own drawing. */
    public <T> void draw(GuiGraphics graphics, IRecipeCategory<T> category, T recipe, IFocusGroup focuses, int x, int y, int mouseX, int mouseY) {
        Layout layout = layout(category, recipe, focuses);
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        // Only each slot's first stack is drawn, and nothing reacts to the mouse; JEI cycles
        // through a slot's stacks over time and highlights the hovered slot with its tooltip.
        for (Slot slot : layout.slots) {
            if (slot.background() != null) slot.background().draw(graphics, slot.x() + slot.backgroundX(), slot.y() + slot.backgroundY());
            if (slot.stacks().isEmpty()) continue;
            graphics.renderItem(slot.stacks().get(0), slot.x(), slot.y());
            graphics.renderItemDecorations(Minecraft.getInstance().font, slot.stacks().get(0), slot.x(), slot.y());
        }
        category.draw(recipe, layout, graphics, mouseX - x, mouseY - y);
        graphics.pose().popPose();
    }

    public IFocusGroup focusGroup(Collection<? extends IFocus<?>> focuses) {
        return helpers.getFocusFactory().createFocusGroup(focuses);
    }

    // ---- IJeiRuntime ----

    @Override
    public IRecipeManager getRecipeManager() {
        return new IRecipeManager() {
            public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type) {
                return () -> recipes(type).stream();
            }

            public <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> type) {
                return category(type);
            }

            public IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> type) {
                return () -> catalysts.stream().filter(catalyst -> catalyst.type().equals(type)).map(Catalyst::stack);
            }
        };
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return new IIngredientManager() {
            public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
                // Removal is only recorded, for hidden to check; JEI takes the ingredients out of
                // its shown ingredient list.
                for (V ingredient : ingredients) removed.add(new Removed(type, ingredient));
            }
        };
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return new IRecipesGui() {
            public <T> void showRecipes(IRecipeCategory<T> category, List<T> shownRecipes, List<IFocus<?>> focuses) {
                Minecraft.getInstance().setScreen(new RecipesScreen<>(category, List.copyOf(shownRecipes), focusGroup(focuses)));
            }
        };
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    /** The recipe screen: the category title, then as many of the recipes as fit, one under another. */
    private final class RecipesScreen<T> extends Screen {
        private final IRecipeCategory<T> category;
        private final List<T> shownRecipes;
        private final IFocusGroup focuses;

        RecipesScreen(IRecipeCategory<T> category, List<T> shownRecipes, IFocusGroup focuses) {
            super(category.getTitle());
            this.category = category;
            this.shownRecipes = shownRecipes;
            this.focuses = focuses;
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
            int x = (width - category.getWidth()) / 2, y = 24;
            // There is no paging. Recipes go down the screen 4 pixels apart from y 24, and drawing
            // stops at the first one whose bottom would pass the screen's height. With height 240
            // and a category 60 high, only three show (tops 24, 88 and 152), because the fourth
            // would end at 276. JEI pages the rest.
            for (T recipe : shownRecipes) {
                if (y + category.getHeight() > height) break;
                draw(graphics, category, recipe, focuses, x, y, mouseX, mouseY);
                y += category.getHeight() + 4;
            }
        }
    }

    // ---- helpers handed to plugins ----

    private record Focus<V>(RecipeIngredientRole getRole, ITypedIngredient<V> getTypedValue) implements IFocus<V> {}

    private record Typed<V>(IIngredientType<V> getType, V getIngredient) implements ITypedIngredient<V> {}

    private record FocusGroup(List<IFocus<?>> getAllFocuses) implements IFocusGroup {
    }

    /** A drawable of a fixed size that draws a named sprite box. */
    private record Sprite(ResourceLocation sprite, int getWidth, int getHeight) implements IDrawable {
        public void draw(GuiGraphics graphics, int x, int y) {
            graphics.blitSprite(sprite, x, y, getWidth, getHeight);
        }
    }

    private record ItemDrawable(ItemStack stack) implements IDrawable {
        public int getWidth() {
            return 16;
        }

        public int getHeight() {
            return 16;
        }

        public void draw(GuiGraphics graphics, int x, int y) {
            graphics.renderItem(stack, x, y);
        }
    }

    private static final class Helpers implements IJeiHelpers, IGuiHelper, IFocusFactory {
        public IGuiHelper getGuiHelper() {
            return this;
        }

        public IFocusFactory getFocusFactory() {
            return this;
        }

        public IDrawable createDrawableItemStack(ItemStack ingredient) {
            return new ItemDrawable(ingredient.copy());
        }

        public IDrawable getSlotDrawable() {
            return new Sprite(ResourceLocation.fromNamespaceAndPath("jei", "slot"), 18, 18);
        }

        public IDrawable getRecipeArrow() {
            return new Sprite(ResourceLocation.fromNamespaceAndPath("jei", "recipe_arrow"), 22, 16);
        }

        public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
            return new Focus<>(role, new Typed<>(type, ingredient));
        }

        public IFocusGroup createFocusGroup(Collection<? extends IFocus<?>> focuses) {
            return new FocusGroup(List.copyOf(focuses));
        }
    }
}
