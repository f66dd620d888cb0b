package com.midatix.drinks;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class TastingScreen extends class_465<TastingMenu> {
    public TastingScreen(TastingMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // The panel is 176x186. The inventory label at y 92 sits above the first player row at
        // 104.
        field_2792 = 176;
        field_2779 = 186;
        field_25270 = 92;
    }

    @Override
    protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        graphics.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFF342535);
        graphics.method_25294(field_2776 + 3, field_2800 + 3, field_2776 + field_2792 - 3, field_2800 + field_2779 - 3, 0xFFE2CFAD);
        for (int i = 0; i < field_2797.field_7761.size(); i++) {
            class_1735 slot = field_2797.field_7761.get(i);
            // Display slots past capacity get no background, so a shelf shows three.
            if (i < 6 && i >= field_2797.capacity()) {
                continue;
            }
            // Each slot gets an 18x18 frame one pixel outside its 16x16 area.
            graphics.method_25294(field_2776 + slot.field_7873 - 1, field_2800 + slot.field_7872 - 1,
                    field_2776 + slot.field_7873 + 17, field_2800 + slot.field_7872 + 17, 0xFF6C594E);
            graphics.method_25294(field_2776 + slot.field_7873, field_2800 + slot.field_7872,
                    field_2776 + slot.field_7873 + 16, field_2800 + slot.field_7872 + 16, 0xFFAD967E);
        }
        // The text at y 82 sits below the second display row, which ends at 76.
        graphics.method_51433(field_22793,
                DlcContent.enabled() ? "Shared drinks - warm storage" : "DLC off - take stored drinks",
                field_2776 + 10,
                field_2800 + 82,
                0xFF604537,
                false);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super, so they appear over the slots.
        method_2380(graphics, mouseX, mouseY);
    }
}
