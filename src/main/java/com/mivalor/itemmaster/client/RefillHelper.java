/*
 * Refills a hand slot after its stack runs out, using two calls that share the lastHandItems
 * array. onItemDepleted records what the slot held, and a later onHandConfirmedEmpty looks for the
 * same item. It first checks the 36 inventory slots for a loose stack and sends a single
 * field_7791 click, then looks inside shulker boxes in those slots and sends a
 * RefillFromShulkerPayload for the server to act on.
 */
package com.mivalor.itemmaster.client;

import java.util.Arrays;

import com.mivalor.itemmaster.network.RefillFromShulkerPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class RefillHelper {
    /**
     * Indexed by hand slot from 0 to 40, where 40 is the index flagged in the payload below; any
     * other index throws. Entries start as field_8037 and are reset to it after each attempt.
     */
    private static final class_1799[] lastHandItems = new class_1799[41];
    static {
        Arrays.fill(lastHandItems, class_1799.field_8037);
    }

    public static void onItemDepleted(class_310 client, int handSlot, class_1799 template) {
        lastHandItems[handSlot] = template.method_7972();
    }

    public static void onHandConfirmedEmpty(class_310 client, int handSlot) {
        class_1799 template = lastHandItems[handSlot];
        if (template.method_7960()) return;

        class_636 im = client.field_1761;
        // Returning here keeps the stored template, so a later call can still retry.
        if (im == null) return;

        class_1661 inv = client.field_1724.method_31548();
        class_1792 item = template.method_7909();
        int containerId = client.field_1724.field_7512.field_7763;

        // A loose stack is preferred, and boxes are searched only when none matches. The template
        // is dropped whatever the outcome, so one depletion leads to at most one attempt.
        if (tryDirectRefill(client, im, containerId, handSlot, item)) {
            lastHandItems[handSlot] = class_1799.field_8037;
            return;
        }
        if (tryShulkerRefill(client, inv, handSlot, item, template)) {
            lastHandItems[handSlot] = class_1799.field_8037;
            return;
        }
        lastHandItems[handSlot] = class_1799.field_8037;
    }

    private static boolean tryDirectRefill(class_310 client, class_636 im, int containerId, int handSlot, class_1792 item) {
        for (int i = 0; i < 36; i++) {
            class_1799 s = client.field_1724.method_31548().method_5438(i);
            if (!s.method_7960() && s.method_7909() == item) {
                // Maps an inventory index to a slot id in the player's own menu layout: hotbar
                // 0..8 becomes 36..44, and 9..35 keeps its number (for example, i = 3 gives 39).
                // Only the first matching stack is used.
                int srcSlot = i < 9 ? i + 36 : i;
                im.method_2906(containerId, srcSlot, handSlot, class_1713.field_7791, client.field_1724);
                return true;
            }
        }
        return false;
    }

    private static boolean tryShulkerRefill(class_310 client, class_1661 inv, int handSlot, class_1792 item, class_1799 template) {
        for (int i = 0; i < 36; i++) {
            if (tryExtractFromShulker(inv, i, handSlot, item)) return true;
        }
        return false;
    }

    private static boolean tryExtractFromShulker(class_1661 inv, int slot, int handSlot, class_1792 item) {
        class_1799 s = inv.method_5438(slot);
        if (!(s.method_7909() instanceof class_1747 blockItem) || !(blockItem.method_7711() instanceof class_2480)) return false;
        // Anything that is not a class_2480 block item, or that lacks this component, is skipped;
        // the contents are read into a fresh 27-entry list.
        class_9288 contents = s.method_57824(class_9334.field_49622);
        if (contents == null) return false;
        class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
        contents.method_57492(items);
        for (var slotStack : items) {
            if (!slotStack.method_7960() && slotStack.method_7909() == item) {
                // 由服务端从盒子提取
                ClientPlayNetworking.send(new RefillFromShulkerPayload(slot, handSlot, handSlot == 40));
                return true;
            }
        }
        return false;
    }
}
