/*
 * Sorts a range of slots in the open menu purely by sending clicks. sort and sortPlayerInv choose
 * the range, and cleanCursor first puts any carried stack down. buildPlan then simulates on a
 * snapshot of the range to produce ClickOp steps, and executePlan replays them through the click
 * method of field_1761. The plan first merges partial stacks of the same item, then orders stacks
 * by sortKey and by descending count, with empty slots last. clickIntervalMs is shared static
 * state that paces the replay.
 */
package com.mivalor.itemmaster.client.feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_465;
import net.minecraft.class_636;

@Environment(EnvType.CLIENT)
public class InventorySorter {
    /**
     * Upper bound on clicks sent by one executePlan call; any clicks past this count are dropped.
     */
    private static final int MAX_CLICKS = 500;

    /**
     * Pause in milliseconds between replayed clicks; 0 means no pause, and setClickInterval clamps
     * negative values to 0.
     */
    private static int clickIntervalMs = 0;

    public static void setClickInterval(int ms) {
        clickIntervalMs = Math.max(0, ms);
    }

    public static void sort(net.minecraft.class_310 client) {
        class_636 im = client.field_1761;
        class_1657 player = client.field_1724;
        if (im == null || player == null) return;

        class_1703 handler = player.field_7512;
        if (handler == null) return;

        int containerStart, containerEnd;
        // A class_1723 menu sorts slots 9..35; any other menu sorts every slot before its last 36,
        // so a 63-slot menu sorts 0..26. Menus of 36 slots or fewer give an empty range and return
        // below.
        if (handler instanceof class_1723) {
            containerStart = 9;
            containerEnd = 9 + 27;
        } else {
            containerStart = 0;
            containerEnd = handler.field_7761.size() - 36;
        }
        if (containerEnd <= containerStart) return;

        cleanCursor(client, im, player, handler);
        List<ClickOp> plan = buildPlan(handler, containerStart, containerEnd);
        executePlan(im, player, handler, plan);
    }

    public static void sortPlayerInv(net.minecraft.class_310 client) {
        class_636 im = client.field_1761;
        class_1657 player = client.field_1724;
        if (im == null || player == null) return;

        class_1703 handler = player.field_7512;
        if (handler == null) return;

        // Sorts the 27 main inventory slots that follow the container section (9..35 in the
        // player's own menu, whose offhand slot comes last). The hotbar is excluded.
        int containerEnd = handler instanceof class_1723 ? 9 : handler.field_7761.size() - 36;
        // Example: a 63-slot menu sorts 27..53.
        if (containerEnd <= 0) return;

        cleanCursor(client, im, player, handler);
        List<ClickOp> plan = buildPlan(handler, containerEnd, containerEnd + 27);
        executePlan(im, player, handler, plan);
    }

    /** 整理前：若光标上有物品，先把它放入第一个能放入的空槽位 */
    private static void cleanCursor(net.minecraft.class_310 client, class_636 im,
                                    class_1657 player, class_1703 handler) {
        net.minecraft.class_1799 carried = handler.method_34255();
        if (carried.method_7960()) return;

        // 找第一个能放入的空槽位
        int cursorSlot = -1;
        for (int i = 0; i < handler.field_7761.size(); i++) {
            net.minecraft.class_1735 slot = handler.method_7611(i);
            // The first empty slot in the whole menu that accepts the item is used (not a
            // crafting result), and it may lie outside the range being sorted. The item is put
            // down before the plan is built, so the plan sees it.
            if (!slot.method_7681() && slot.method_7680(carried)) { cursorSlot = i; break; }
        }
        // With no accepting slot, the stack stays carried, and executePlan then sends nothing.
        if (cursorSlot == -1) return;

        int containerId = handler.field_7763;
        im.method_2906(containerId, cursorSlot, 0, class_1713.field_7790, player); // PICKUP
    }

    // ---- 虚拟 ClickOp ----
    @Environment(EnvType.CLIENT)
    private static class ClickOp {
        /**
         * One planned click: an absolute menu slot id (start already added), a button and an
         * action, all fixed at construction.
         */
        final int slotId, button;
        final class_1713 action;
        ClickOp(int slotId, int button, class_1713 action) {
            this.slotId = slotId; this.button = button; this.action = action;
        }
    }

    // ---- 构建点击计划 ----
    private static List<ClickOp> buildPlan(class_1703 handler,
                                            int start, int end) {
        // Indices below run from 0 to count-1 relative to start. Nothing is read back from the
        // handler while planning, so the plan holds only if every click behaves as the simulation
        // models it.
        int count = end - start;
        List<ClickOp> plan = new ArrayList<>();

        // 1. 当前状态（只读，不修改 handler）
        net.minecraft.class_1799[] current = new net.minecraft.class_1799[count];
        int[] maxStack = new int[count];
        for (int i = 0; i < count; i++) {
            net.minecraft.class_1735 slot = handler.method_7611(start + i);
            // Occupied slots are taken through method_7972 because the merge step edits current[i]
            // in place. Empty slots share the field_8037 instance, which the identity test further
            // down relies on.
            current[i] = slot.method_7681() ? slot.method_7677().method_7972() : net.minecraft.class_1799.field_8037;
            // Empty slots get 64, but they are skipped as merge targets, so that value is never
            // used.
            maxStack[i] = current[i].method_7960() ? 64 : current[i].method_7914();
        }

        // 2. 预合并同类物品，同时更新模拟状态
        for (int i = 0; i < count; i++) {
            // Each non-full stack i pulls from later compatible stacks until it is full, so
            // partial stacks collect toward the front.
            if (current[i].method_7960() || current[i].method_7947() >= maxStack[i]) continue;
            for (int j = i + 1; j < count; j++) {
                if (current[j].method_7960() || !canCombine(current[i], current[j])) continue;
                // Example with a limit of 64: if i holds 40 and j holds 30, the transfer is 24, so
                // i becomes 64 and j keeps 6. That adds three clicks (pick up j, drop on i, return
                // the 6 to j), and the loop stops because i is full. If j held 10 instead, j
                // empties, only two clicks are added, and the scan continues.
                int transfer = Math.min(current[j].method_7947(), maxStack[i] - current[i].method_7947());
                if (transfer <= 0) continue;
                int si = start + i, sj = start + j;
                // pick source j
                plan.add(new ClickOp(sj, 0, class_1713.field_7790));
                // drop onto target i
                plan.add(new ClickOp(si, 0, class_1713.field_7790));
                // 更新模拟状态
                current[i].method_7933(transfer);
                current[j].method_7934(transfer);
                // Assigning the shared field_8037 instance lets the next check compare by
                // identity.
                if (current[j].method_7947() <= 0) current[j] = net.minecraft.class_1799.field_8037;
                // 如果 j 还有剩余，把光标上余出来的放回 j
                if (current[j] != net.minecraft.class_1799.field_8037) {
                    plan.add(new ClickOp(sj, 0, class_1713.field_7790));
                }
                if (current[i].method_7947() >= maxStack[i]) break;
            }
        }

        // 3. 计算目标排列（排序，空格子沉底）
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < count; i++) indices.add(i);
        // Sorted by sortKey, then by count with the highest first. Stream.sorted is stable on this
        // ordered stream, so exact ties keep their slot order; empty entries are filtered out and
        // fill the tail of target.
        List<Integer> sortedIndices = indices.stream()
                .filter(i -> !current[i].method_7960())
                .sorted(Comparator.comparing((Integer i) -> sortKey(current[i]))
                    .thenComparing(i -> current[i].method_7947(), Comparator.reverseOrder()))
                .collect(Collectors.toList());
        net.minecraft.class_1799[] target = new net.minecraft.class_1799[count];
        Arrays.fill(target, net.minecraft.class_1799.field_8037);
        int pos = 0;
        // target holds the same objects as current, so the method_7973 tests below can find each
        // stack's new position.
        for (Integer idx : sortedIndices) target[pos++] = current[idx];

        // 4. 比较 current 与 target，生成换位计划
        for (int i = 0; i < count; i++) {
            // Positions are settled left to right, each from a later index only, so earlier
            // positions are never disturbed; if no later match exists, the position is left as it
            // is.
            if (net.minecraft.class_1799.method_7973(current[i], target[i])) continue;

            // 情况 A：当前位置为空 → 从后面拿一个填补
            if (current[i].method_7960()) {
                for (int j = i + 1; j < count; j++) {
                    if (net.minecraft.class_1799.method_7973(current[j], target[i])) {
                        int si = start + i, sj = start + j;
                        plan.add(new ClickOp(sj, 0, class_1713.field_7790)); // 拾起
                        plan.add(new ClickOp(si, 0, class_1713.field_7790)); // 放下
                        current[i] = current[j];
                        current[j] = net.minecraft.class_1799.field_8037;
                        break;
                    }
                }
            } else {
                // 情况 B：当前位置有其他物品 → 与后面匹配目标的格子交换
                for (int j = i + 1; j < count; j++) {
                    if (net.minecraft.class_1799.method_7973(current[j], target[i])) {
                        int si = start + i, sj = start + j;
                        // A swap costs three clicks against two for case A. The simulated arrays
                        // are swapped too, so later iterations see i's old stack at j.
                        plan.add(new ClickOp(si, 0, class_1713.field_7790)); // pick i
                        plan.add(new ClickOp(sj, 0, class_1713.field_7790)); // swap with j
                        plan.add(new ClickOp(si, 0, class_1713.field_7790)); // drop j's stack into i
                        net.minecraft.class_1799 tmp = current[i];
                        current[i] = current[j];
                        current[j] = tmp;
                        break;
                    }
                }
            }
        }

        return plan;
    }

    private static void executePlan(class_636 im, class_1657 player,
                                     class_1703 handler, List<ClickOp> plan) {
        // The plan assumes an empty cursor; if the item could not be put down, nothing is sorted.
        if (!handler.method_34255().method_7960()) return;
        int containerId = handler.field_7763;
        int sent = 0;
        for (ClickOp op : plan) {
            // Checked before every click: once the open menu's id no longer matches or the screen
            // is no longer a class_465, the slot ids would refer to another menu, so the replay
            // stops.
            if (player.field_7512.field_7763 != containerId
                    || !(net.minecraft.class_310.method_1551().field_1755 instanceof class_465)) break;
            // Counted before sending, so at most MAX_CLICKS clicks go out.
            if (++sent > MAX_CLICKS) break;
            im.method_2906(containerId, op.slotId, op.button, op.action, player);
            if (clickIntervalMs > 0) {
                // The sleep blocks whichever thread called sort, and an interrupt ends the replay.
                try { Thread.sleep(clickIntervalMs); } catch (InterruptedException e) { break; }
            }
        }
    }

    // ---- 辅助 ----
    private static String sortKey(net.minecraft.class_1799 stack) {
        // Orders by the string form of the id that class_7923.field_41178 gives for the item, so
        // order ignores count and components.
        return net.minecraft.class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /**
     * Used only by the merge step; placement compares stacks with method_7973 instead.
     */
    private static boolean canCombine(net.minecraft.class_1799 a, net.minecraft.class_1799 b) {
        // 同一物品且组件相同才可合并
        return a.method_7909() == b.method_7909()
                && a.method_57353().equals(b.method_57353());
    }
}
