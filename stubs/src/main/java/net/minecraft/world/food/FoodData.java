// Stand-in of net.minecraft.world.food.FoodData for this project: a player's hunger and saturation.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
    public static final int MAX_FOOD = 20;
    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    /**
     * The game's FoodData treats this float as a saturation modifier and adds nutrition × modifier
     * × 2; this stub adds it unchanged.
     */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.clamp(foodLevel + nutrition, 0, MAX_FOOD);
        saturationLevel = Math.clamp(saturationLevel + saturation, 0.0F, foodLevel);
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }

    public boolean needsFood() { return foodLevel < MAX_FOOD; }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("foodLevel", 99)) {
            foodLevel = tag.getInt("foodLevel");
            saturationLevel = tag.getFloat("foodSaturationLevel");
            exhaustionLevel = tag.getFloat("foodExhaustionLevel");
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }
}
