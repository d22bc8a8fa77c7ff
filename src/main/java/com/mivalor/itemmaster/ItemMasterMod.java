/*
 * Registers five client-to-server payloads and their server receivers, which let a player work
 * with a shulker box's contents without placing it: opening a box held in a hand as a three-row
 * menu, pulling one stack from an inventory box into another slot, packing items into the box on
 * the cursor, unpacking the cursor box into a menu area and then sorting that area, and packing
 * one clicked slot. Each receiver reads the box's container component into a 27-entry list, edits
 * that list and the player's slots in place, then stores a component built from the list back on
 * the box stack. The pack and unpack receivers treat the last 36 menu slots as the player's
 * inventory and everything before them as the container area, and touch only the area the clicked
 * slot lies in. Box contents and the sorted area use the same scheme: merge matching stacks up to
 * their max size, then order by the item's toString and then by display name, ignoring case.
 */
package com.mivalor.itemmaster;

import com.mivalor.itemmaster.network.OpenShulkerBoxPayload;
import com.mivalor.itemmaster.network.PackFromContainerPayload;
import com.mivalor.itemmaster.network.RefillFromShulkerPayload;
import com.mivalor.itemmaster.network.ShiftPackSlotPayload;
import com.mivalor.itemmaster.network.UnpackToContainerPayload;

import java.util.ArrayList;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemMasterMod implements ModInitializer {
    public static final String MOD_ID = "itemmaster";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Each payload type is registered with its codec here, and each of those same five types gets
     * one receiver below.
     */
    @Override
    public void onInitialize() {
        // 注册网络包
        PayloadTypeRegistry.playC2S().register(OpenShulkerBoxPayload.TYPE, OpenShulkerBoxPayload.CODEC);
        // 领取潜影盒内物品包
        PayloadTypeRegistry.playC2S().register(RefillFromShulkerPayload.TYPE, RefillFromShulkerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PackFromContainerPayload.TYPE, PackFromContainerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UnpackToContainerPayload.TYPE, UnpackToContainerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ShiftPackSlotPayload.TYPE, ShiftPackSlotPayload.CODEC);

        // 注册服务端接收逻辑
        ServerPlayNetworking.registerGlobalReceiver(OpenShulkerBoxPayload.TYPE, (payload, context) -> {
            // The handler body is handed to the server's executor rather than run directly in the
            // receiver callback; every receiver below follows the same pattern.
            context.server().execute(() -> {
                class_1657 player = context.player();
                // 优先检测主手，再检测副手
                class_1799 stack = player.method_6047();
                // Records which hand the box came from, so that on close the menu reads that same
                // hand again before writing the contents back.
                boolean isOffHand = false;
                if (!isShulkerBox(stack)) {
                    stack = player.method_6079();
                    isOffHand = true;
                    if (!isShulkerBox(stack)) return;
                }

                // 从物品数据读取内部容器内容
                class_9288 container = stack.method_57824(class_9334.field_49622);
                // A box stack that carries no container component opens nothing.
                if (container == null) return;

                // The 27-slot inventory's backing list is filled from the component; this same inv
                // is what the menu shows and what is serialized back on close, so edits in the
                // menu only reach the box through the close handler.
                class_1277 inv = new class_1277(27);
                container.method_57492(inv.method_54454());

                // Final copies so the anonymous provider and menu classes can capture the chosen
                // stack and hand.
                final class_1799 finalStack = stack;
                final boolean finalOffHand = isOffHand;
                // The menu's title is the held box's display name.
                player.method_17355(new class_3908() {
                    @Override
                    public class_2561 method_5476() {
                        return finalStack.method_7964();
                    }

                    @Override
                    public class_1703 createMenu(int syncId, class_1661 playerInv, class_1657 p) {
                        // 以 3 行容器显示潜影盒内容
                        return new class_1707(class_3917.field_17326, syncId, playerInv, inv, 3) {
                            // Click filter: clicks that could move the open box itself are dropped
                            // before the normal handling, because the write-back on close needs
                            // the box to still be in the same hand.
                            @Override
                            public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 playerEntity) {
                                // 禁止副手交换键 (F) 移动物品，避免破坏潜影盒存储
                                if (actionType == class_1713.field_7791 && button == 40) return;
                                // 手中的潜影盒本身也不能移动（拿起、快速移动、数字键交换），否则关闭时无法写回
                                if (actionType == class_1713.field_7791 && !finalOffHand && button == playerInv.field_7545) return;
                                // Uses identity, not item equality: only the slot that holds this
                                // exact stack object is locked, so other shulker boxes in the
                                // inventory can still be clicked.
                                if (slotIndex >= 0 && slotIndex < field_7761.size() && method_7611(slotIndex).method_7677() == finalStack) return;
                                super.method_7593(slotIndex, button, actionType, playerEntity);
                            }

                            // 关闭时将 inv 容器内容写回手中潜影盒的物品数据
                            @Override
                            public void method_7595(class_1657 player) {
                                // Reads the hand recorded when the menu was opened, not whichever
                                // hand holds a box now.
                                class_1799 handStack = finalOffHand ? player.method_6079() : player.method_6047();
                                // Identity check: if the box left that hand while the menu was
                                // open, the edited contents are not written anywhere and inv is
                                // discarded.
                                if (handStack == finalStack) {
                                    handStack.method_57379(class_9334.field_49622, class_9288.method_57493(inv.method_54454()));
                                }
                                // The parent close runs after the write-back.
                                super.method_7595(player);
                            }
                        };
                    }
                });
            });
        });
        // Refill: takes items from the box at invSlot and puts them into handSlot, both indices in
        // the player's inventory.
        ServerPlayNetworking.registerGlobalReceiver(RefillFromShulkerPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                class_1657 player = context.player();
                int invSlot = payload.invSlot();
                int handSlot = payload.handSlot();
                int invSize = player.method_31548().method_5439();
                // Both indices must fall within the player inventory's size, otherwise the request
                // is ignored.
                if (invSlot < 0 || invSlot >= invSize || handSlot < 0 || handSlot >= invSize) return;
                // Using the same slot for both would mean taking items from the box into the slot
                // that holds the box.
                if (invSlot == handSlot) return;
                // 找到潜影盒
                class_1799 shulkerStack = player.method_31548().method_5438(invSlot);
                // Only a slot holding a shulker box can be the source; a box without a container
                // component is also ignored.
                if (!isShulkerBox(shulkerStack)) return;

                class_9288 container = shulkerStack.method_57824(class_9334.field_49622);
                if (container == null) return;

                // The list always has 27 entries, empty by default, so index access below needs no
                // size check.
                class_2371<class_1799> slotItems = class_2371.method_10213(27, class_1799.field_8037);
                container.method_57492(slotItems);

                class_1799 handStack = player.method_31548().method_5438(handSlot);

                // 寻找目标物品
                class_1799 extracted = class_1799.field_8037;
                // Stays -1 only when extracted stays empty, and that case returns before the index
                // is used.
                int extractIdx = -1;
                // Takes the first non-empty box slot: with an empty hand slot any item qualifies,
                // otherwise only a stack that method_31577 matches against the hand stack.
                for (int i = 0; i < slotItems.size(); i++) {
                    class_1799 s = slotItems.get(i);
                    if (!s.method_7960() && (handStack.method_7960() || class_1799.method_31577(s, handStack))) {
                        extracted = s.method_7972();
                        extractIdx = i;
                        break;
                    }
                }

                // Example: hand holds 60 of a 64-max item and the first match in the box has 32;
                // the count is capped at 64 - 60 = 4, the box slot shrinks to 28 and the hand
                // grows to 64. With a full hand stack the cap is 0, so nothing moves but the box
                // is still rewritten.
                if (extracted.method_7960()) return;

                // 手中已有同类物品时只取到补满为止，余下的留在盒中
                if (!handStack.method_7960()) extracted.method_7939(Math.min(extracted.method_7947(), handStack.method_7914() - handStack.method_7947()));

                // 从潜影盒中移除
                slotItems.get(extractIdx).method_7934(extracted.method_7947());
                // The shrunken entry sits inside slotItems, so rebuilding the component from that
                // list stores the reduced count on the box.
                shulkerStack.method_57379(class_9334.field_49622, class_9288.method_57493(slotItems));

                // 放入指定的手持槽位
                if (handStack.method_7960()) player.method_31548().method_5447(handSlot, extracted);
                else handStack.method_7933(extracted.method_7947());
            });
        });
        // Pack: the box on the cursor absorbs every stack of the clicked slot's item type from the
        // clicked area, either the container part of the menu or the player's 36 inventory slots.
        ServerPlayNetworking.registerGlobalReceiver(PackFromContainerPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                class_1657 player = context.player();
                class_1703 menu = player.field_7512;
                class_1799 cursor = menu.method_34255();
                // Packing works only while a shulker box is held on the cursor.
                if (!isShulkerBox(cursor)) return;

                int slotIdx = payload.slotIndex();
                // The clicked slot must exist in the current menu.
                if (slotIdx < 0 || slotIdx >= menu.field_7761.size()) return;

                // 源槽物品作为目标类型（空槽不触发打包）
                class_1799 template = menu.method_7611(slotIdx).method_7677();
                // The clicked stack only sets the target item type; an empty slot gives no type.
                if (template.method_7960()) return;

                // 判断源槽位：容器区域 vs 玩家背包区域
                int containerSize = menu.field_7761.size() - 36;
                // containerSize counts the slots before the last 36. A menu of type class_1723
                // never has a container area, so every click there packs from the player
                // inventory.
                boolean fromContainer = !(menu instanceof class_1723) && slotIdx < containerSize;

                // Matching below is by item type only, so stacks of the same item with different
                // components are all taken, and any that don't merge go into empty box slots.
                class_1792 targetItem = template.method_7909();
                class_9288 container = cursor.method_57824(class_9334.field_49622);
                class_2371<class_1799> shulkerItems = class_2371.method_10213(27, class_1799.field_8037);
                // A box without a container component starts as 27 empty entries, so an empty box
                // can be packed into.
                if (container != null) container.method_57492(shulkerItems);

                // Container area: each slot before containerSize whose stack has the target item,
                // is not itself a shulker box and passes method_7680 for its own stack.
                if (fromContainer) {
                    // 仅从容器区域提取
                    for (int i = 0; i < containerSize; i++) {
                        class_1735 s = menu.method_7611(i);
                        class_1799 stack = s.method_7677();
                        // 不接受放入的槽位（如合成产物槽）不打包，否则材料不被消耗
                        if (!stack.method_7960() && stack.method_7909() == targetItem && !isShulkerBox(stack) && s.method_7680(stack)) {
                            // Example: 40 items, and the box has one matching slot at 50 of 64
                            // plus empty slots; the first pass moves 14 into it, the second puts
                            // 26 into an empty slot, remaining hits 0 and the source slot is
                            // cleared. With no room at all, remaining stays 40 and the source is
                            // left unchanged.
                            int remaining = stack.method_7947();
                            
                            // 填充
                            for (int j = 0; j < 27 && remaining > 0; j++) {
                                class_1799 shulkerStack = shulkerItems.get(j);
                                if (!shulkerStack.method_7960() && class_1799.method_31577(shulkerStack, stack)) {
                                    // First pass only tops up box stacks that method_31577 matches
                                    // against the source, each up to its own max size.
                                    int space = shulkerStack.method_7914() - shulkerStack.method_7947();
                                    if (space > 0) {
                                        int move = Math.min(remaining, space);
                                        shulkerStack.method_7933(move);
                                        remaining -= move;
                                    }
                                }
                            }
                            
                            // 开空
                            for (int j = 0; j < 27 && remaining > 0; j++) {
                                // Second pass uses empty box slots; each gets a copy of the source
                                // trimmed to at most the source's max stack size, so its
                                // components carry over.
                                class_1799 shulkerStack = shulkerItems.get(j);
                                if (shulkerStack.method_7960()) {
                                    int maxSize = stack.method_7914();
                                    int place = Math.min(remaining, maxSize);
                                    class_1799 toPlace = stack.method_7972();
                                    toPlace.method_7939(place);
                                    shulkerItems.set(j, toPlace);
                                    remaining -= place;
                                }
                            }
                            
                            // A partly packed source keeps its leftover count on the same stack
                            // object that is still in the slot.
                            if (remaining == 0) s.method_53512(class_1799.field_8037);
                            else stack.method_7939(remaining);
                        }
                    }
                } else {
                    // 仅从玩家背包 (9-35) 和快捷栏 (0-8) 提取
                    class_1661 inv = player.method_31548();
                    // Player area: slots 0 to 35 of the player inventory, hotbar included; unlike
                    // the container branch, there is no acceptance check on these slots.
                    for (int i = 0; i < 36; i++) {
                        class_1799 stack = inv.method_5438(i);
                        // Same filter and the same two passes as the container branch, except the
                        // slots are read through the player inventory.
                        if (!stack.method_7960() && stack.method_7909() == targetItem && !isShulkerBox(stack)) {
                            int remaining = stack.method_7947();
                            
                            // 填充
                            for (int j = 0; j < 27 && remaining > 0; j++) {
                                class_1799 shulkerStack = shulkerItems.get(j);
                                if (!shulkerStack.method_7960() && class_1799.method_31577(shulkerStack, stack)) {
                                    int space = shulkerStack.method_7914() - shulkerStack.method_7947();
                                    if (space > 0) {
                                        int move = Math.min(remaining, space);
                                        shulkerStack.method_7933(move);
                                        remaining -= move;
                                    }
                                }
                            }
                            
                            // 开空
                            for (int j = 0; j < 27 && remaining > 0; j++) {
                                class_1799 shulkerStack = shulkerItems.get(j);
                                if (shulkerStack.method_7960()) {
                                    int maxSize = stack.method_7914();
                                    int place = Math.min(remaining, maxSize);
                                    class_1799 toPlace = stack.method_7972();
                                    toPlace.method_7939(place);
                                    shulkerItems.set(j, toPlace);
                                    remaining -= place;
                                }
                            }
                            
                            // An emptied inventory slot is set to the empty stack; otherwise the
                            // count is lowered in place.
                            if (remaining == 0) inv.method_5447(i, class_1799.field_8037);
                            else stack.method_7939(remaining);
                        }
                    }
                }

                // 全盒合并 + 排序
                java.util.List<class_1799> packSorted = new ArrayList<>();
                // Merges the box contents: each entry is poured into earlier matching stacks in
                // packSorted, and only what is left after all of them is added as a new copy.
                for (class_1799 s : shulkerItems) {
                    if (s.method_7960()) continue;
                    boolean merged = false;
                    for (class_1799 target : packSorted) {
                        if (!class_1799.method_31577(s, target)) continue;
                        int space = target.method_7914() - target.method_7947();
                        if (space > 0) {
                            int add = Math.min(space, s.method_7947());
                            target.method_7933(add);
                            s.method_7934(add);
                        }
                        // A stack that is fully absorbed is marked merged and not added; a partial
                        // pour moves on to the next matching target.
                        if (s.method_7960()) { merged = true; break; }
                    }
                    // Copying keeps packSorted free of the list entries being shrunk in this loop.
                    if (!merged) packSorted.add(s.method_7972());
                }
                // Orders by the item's toString and then by display name, both ignoring case, so
                // equal items with different names stay grouped.
                packSorted.sort((a, b) -> {
                    int idCmp = a.method_7909().toString().compareToIgnoreCase(b.method_7909().toString());
                    if (idCmp != 0) return idCmp;
                    return a.method_7964().getString().compareToIgnoreCase(b.method_7964().getString());
                });
                // A fresh 27-entry list drops the old layout; merging never yields more stacks
                // than the box held, so the cap at 27 cuts nothing off.
                shulkerItems = class_2371.method_10213(27, class_1799.field_8037);
                for (int i = 0; i < Math.min(packSorted.size(), 27); i++) {
                    shulkerItems.set(i, packSorted.get(i));
                }

                // The sorted list is always written to the cursor box, even when nothing was
                // packed.
                cursor.method_57379(class_9334.field_49622, class_9288.method_57493(shulkerItems));
            });
        });
        // Unpack: empties the cursor box into the clicked area, then sorts that area unless its
        // slots refuse some of the items it holds.
        ServerPlayNetworking.registerGlobalReceiver(UnpackToContainerPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                class_1657 player = context.player();
                class_1703 menu = player.field_7512;
                class_1799 cursor = menu.method_34255();
                if (!isShulkerBox(cursor)) return;

                int slotIdx = payload.slotIndex();
                if (slotIdx < 0 || slotIdx >= menu.field_7761.size()) return;

                // 判断点击位置：容器区域 vs 玩家背包区域
                int containerSize = menu.field_7761.size() - 36;
                // Uses the same container/player split as packing, where the last 36 menu slots
                // count as the player's.
                boolean clickedContainer = !(menu instanceof class_1723) && slotIdx < containerSize;

                // 读取潜影盒内物品
                class_9288 container = cursor.method_57824(class_9334.field_49622);
                // Unlike packing, a box without a container component has nothing to release, so
                // the request stops here.
                if (container == null) return;
                class_2371<class_1799> shulkerItems = class_2371.method_10213(27, class_1799.field_8037);
                container.method_57492(shulkerItems);

                // 全量释放（容器区域只释放到容器槽，背包区域只释放到玩家槽；不接受该物品的容器槽跳过）
                boolean changed = false;
                // Each box entry is released in two passes, first topping up matching stacks and
                // then filling empty slots; whatever does not fit stays in the box.
                for (int i = 0; i < 27; i++) {
                    class_1799 stack = shulkerItems.get(i);
                    if (stack.method_7960()) continue;
                    int remaining = stack.method_7947();

                    if (clickedContainer) {
                        // 容器区域点击：释放到容器槽
                        for (int j = 0; j < containerSize && remaining > 0; j++) {
                            class_1735 s = menu.method_7611(j);
                            class_1799 sStack = s.method_7677();
                            // Container slots are topped up only when they accept the box stack.
                            if (!sStack.method_7960() && class_1799.method_31577(sStack, stack) && s.method_7680(stack)) {
                                int space = sStack.method_7914() - sStack.method_7947();
                                if (space > 0) {
                                    int move = Math.min(remaining, space);
                                    sStack.method_7933(move);
                                    remaining -= move;
                                    changed = true;
                                }
                            }
                        }
                        // Empty container slots also have to accept the item, so slots such as
                        // output slots are left empty.
                        for (int j = 0; j < containerSize && remaining > 0; j++) {
                            class_1735 s = menu.method_7611(j);
                            if (s.method_7677().method_7960() && s.method_7680(stack)) {
                                int maxSize = stack.method_7914();
                                int place = Math.min(remaining, maxSize);
                                class_1799 toPlace = stack.method_7972();
                                toPlace.method_7939(place);
                                s.method_53512(toPlace);
                                remaining -= place;
                                changed = true;
                            }
                        }
                    } else {
                        // 背包区域点击：释放到玩家背包槽
                        class_1661 inv = player.method_31548();
                        // Player area: all 36 slots, hotbar first, with no acceptance check.
                        for (int j = 0; j < 36 && remaining > 0; j++) {
                            class_1799 sStack = inv.method_5438(j);
                            if (!sStack.method_7960() && class_1799.method_31577(sStack, stack)) {
                                int space = sStack.method_7914() - sStack.method_7947();
                                if (space > 0) {
                                    int move = Math.min(remaining, space);
                                    sStack.method_7933(move);
                                    remaining -= move;
                                    changed = true;
                                }
                            }
                        }
                        for (int j = 0; j < 36 && remaining > 0; j++) {
                            class_1799 sStack = inv.method_5438(j);
                            if (sStack.method_7960()) {
                                int maxSize = stack.method_7914();
                                int place = Math.min(remaining, maxSize);
                                class_1799 toPlace = stack.method_7972();
                                toPlace.method_7939(place);
                                inv.method_5447(j, toPlace);
                                remaining -= place;
                                changed = true;
                            }
                        }
                    }

                    // An entry that did not fully fit keeps its leftover count in the box; a fully
                    // released one becomes empty.
                    if (remaining > 0) {
                        stack.method_7939(remaining);
                    } else {
                        shulkerItems.set(i, class_1799.field_8037);
                    }
                }
                // The box is rewritten only when at least one item moved, so a click that releases
                // nothing leaves its component untouched.
                if (changed) cursor.method_57379(class_9334.field_49622, class_9288.method_57493(shulkerItems));

                // 槽位各有用途的容器（熔炉、工作台等）只释放不整理：有槽位不接受其中某件物品时跳过
                if (clickedContainer) for (int i = 0; i < containerSize; i++) for (int k = 0; k < containerSize; k++) {
                    // Tests every container slot against every item now in the area; if any slot
                    // refuses any of those items, sorting is skipped, since moving stacks between
                    // slots could put one where it does not belong.
                    class_1799 s = menu.method_7611(k).method_7677();
                    if (!s.method_7960() && !menu.method_7611(i).method_7680(s)) return;
                }

                // 按点击区域确定整理范围
                int sStart, sEnd;
                // Container clicks sort the whole container area; player clicks sort slots 9 to 35
                // only, so the hotbar keeps its layout even though it did receive released items.
                if (clickedContainer) {
                    sStart = 0;
                    sEnd = containerSize;
                } else {
                    sStart = 9;  // 玩家背包主部分，不含快捷栏
                    sEnd = 36;
                }

                java.util.List<class_1799> sortBuffer = new ArrayList<>();
                class_1661 inv = player.method_31548();
                // Copies every stack in the range and clears each slot, so the range starts empty
                // before the sorted stacks are put back.
                for (int i = sStart; i < sEnd; i++) {
                    class_1799 s = clickedContainer ? menu.method_7611(i).method_7677() : inv.method_5438(i);
                    if (!s.method_7960()) sortBuffer.add(s.method_7972());
                    if (clickedContainer) menu.method_7611(i).method_53512(class_1799.field_8037);
                    else inv.method_5447(i, class_1799.field_8037);
                }
                java.util.List<class_1799> sortMerged = new ArrayList<>();
                // Same merge as for the box: each stack tops up earlier matching ones, and only a
                // leftover is kept as a new entry.
                for (class_1799 stack : sortBuffer) {
                    boolean placed = false;
                    for (class_1799 target : sortMerged) {
                        if (!class_1799.method_31577(stack, target)) continue;
                        int space = target.method_7914() - target.method_7947();
                        if (space > 0) {
                            int add = Math.min(space, stack.method_7947());
                            target.method_7933(add);
                            stack.method_7934(add);
                        }
                        if (stack.method_7960()) { placed = true; break; }
                    }
                    // The stack is a copy made above, so it can be added without a further copy.
                    if (!placed && !stack.method_7960()) sortMerged.add(stack);
                }
                // Same ordering as the box sort: item toString first, then display name, both
                // ignoring case.
                sortMerged.sort((a, b) -> {
                    int idCmp = a.method_7909().toString().compareToIgnoreCase(b.method_7909().toString());
                    if (idCmp != 0) return idCmp;
                    return a.method_7964().getString().compareToIgnoreCase(b.method_7964().getString());
                });
                // Merging only combines stacks taken from this range, so sortMerged never holds
                // more entries than the range has slots.
                int maxItems = sEnd - sStart;
                for (int i = 0; i < Math.min(sortMerged.size(), maxItems); i++) {
                    if (clickedContainer) menu.method_7611(sStart + i).method_53512(sortMerged.get(i));
                    else inv.method_5447(sStart + i, sortMerged.get(i));
                }
            });
        });
        // Shift-pack: moves only the clicked slot's stack into the cursor box, using the same
        // two-pass fill as packing.
        ServerPlayNetworking.registerGlobalReceiver(ShiftPackSlotPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                class_1657 player = context.player();
                class_1703 menu = player.field_7512;
                int slotIdx = payload.slotIndex();
                // Unlike the other receivers, the slot index is checked before the cursor.
                if (slotIdx < 0 || slotIdx >= menu.field_7761.size()) return;

                class_1799 cursor = menu.method_34255();
                if (!isShulkerBox(cursor)) return;
                class_1799 slotStack = menu.method_7611(slotIdx).method_7677();
                // 不接受放入的槽位（如合成产物槽）不打包，否则材料不被消耗
                if (slotStack.method_7960() || isShulkerBox(slotStack) || !menu.method_7611(slotIdx).method_7680(slotStack)) return;

                // A box without a container component starts empty here, as in packing.
                class_9288 container = cursor.method_57824(class_9334.field_49622);
                class_2371<class_1799> shulkerItems = class_2371.method_10213(27, class_1799.field_8037);
                if (container != null) container.method_57492(shulkerItems);

                // Example: 20 items and a box whose only matching stack is at 60 of 64; 4 go into
                // that stack and 16 into the first empty box slot, and the clicked slot is
                // cleared.
                int remaining = slotStack.method_7947();
                for (int j = 0; j < 27 && remaining > 0; j++) {
                    class_1799 s = shulkerItems.get(j);
                    if (!s.method_7960() && class_1799.method_31577(s, slotStack)) {
                        int space = s.method_7914() - s.method_7947();
                        if (space > 0) {
                            int move = Math.min(remaining, space);
                            s.method_7933(move);
                            remaining -= move;
                        }
                    }
                }
                // Empty box slots get copies of the clicked stack capped at its max stack size.
                for (int j = 0; j < 27 && remaining > 0; j++) {
                    if (shulkerItems.get(j).method_7960()) {
                        int maxSize = slotStack.method_7914();
                        int place = Math.min(remaining, maxSize);
                        class_1799 toPlace = slotStack.method_7972();
                        toPlace.method_7939(place);
                        shulkerItems.set(j, toPlace);
                        remaining -= place;
                    }
                }
                // A stack that fits entirely is removed from its slot; a leftover stays in the
                // slot with a lower count.
                if (remaining == 0) menu.method_7611(slotIdx).method_53512(class_1799.field_8037);
                else slotStack.method_7939(remaining);
                // The box is written back unconditionally, even when it had no room and nothing
                // moved.
                cursor.method_57379(class_9334.field_49622, class_9288.method_57493(shulkerItems));
            });
        });
    }

    /**
     * True only when the stack's item is a class_1747 whose method_7711 result is a class_2480;
     * this one check decides what every receiver treats as a shulker box.
     */
    private static boolean isShulkerBox(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
    }

    /**
     * Reports empty when the container component is absent or when all 27 decoded entries are
     * empty stacks.
     */
    private static boolean isShulkerEmpty(class_1799 stack) {
        class_9288 container = stack.method_57824(class_9334.field_49622);
        if (container == null) return true;
        class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
        container.method_57492(items);
        for (class_1799 s : items) if (!s.method_7960()) return false;
        return true;
    }

}
