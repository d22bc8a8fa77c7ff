/*
 * Checks that a boot leaves both the server and client sides in place. Each of the five payload
 * types has a client-to-server codec and a server receiver, one tick with F held sets the client's
 * swap flag, the accessor mixin reads the inventory screen's position, and a click on the
 * inventory screen has the effect the assertion expects.
 */
package com.mivalor.itemmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.itemmaster.client.ItemMasterClientMod;
import com.mivalor.itemmaster.client.mixin.AbstractContainerScreenAccessor;
import com.mivalor.itemmaster.network.OpenShulkerBoxPayload;
import com.mivalor.itemmaster.network.PackFromContainerPayload;
import com.mivalor.itemmaster.network.RefillFromShulkerPayload;
import com.mivalor.itemmaster.network.ShiftPackSlotPayload;
import com.mivalor.itemmaster.network.UnpackToContainerPayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1713;
import net.minecraft.class_490;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest extends HostTestBase {
    @Test
    void bootRunsBothEntrypointsAndAppliesTheMixins() throws Exception {
        for (class_8710.class_9154<?> type : List.of(OpenShulkerBoxPayload.TYPE, RefillFromShulkerPayload.TYPE,
                PackFromContainerPayload.TYPE, UnpackToContainerPayload.TYPE, ShiftPackSlotPayload.TYPE)) {
            assertNotNull(PayloadTypeRegistry.playC2S().codec(type));
            assertNotNull(ServerPlayNetworking.receiver(type));
        }
        hold(GLFW.GLFW_KEY_F);
        client.method_1574();
        // The flag is static, so this press would still count in later tests unless enough ticks
        // pass, as HeldShulkerTest's setup ensures.
        assertTrue(ItemMasterClientMod.swapHandsJustPressed);

        class_490 screen = new class_490(player);
        client.method_1507(screen);
        // The accessor must report the 176-px panel centred in the screen width.
        assertEquals((screen.field_22789 - 176) / 2, ((AbstractContainerScreenAccessor) screen).getLeftPos());
        inv.method_5447(9, box(stack(STONE, 5)));
        click(screen, 9, 0);
        // The box is picked up from slot 9 first; after this field_7791 click with a null slot, id
        // 45 and button 41, the test requires stone in inventory slot 9.
        screen.method_2383(null, 45, 41, class_1713.field_7791);
        assertEquals(STONE, inv.method_5438(9).method_7909());
    }
}
