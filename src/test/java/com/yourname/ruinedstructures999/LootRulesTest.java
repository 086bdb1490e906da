/*
 * Tests the text and map parsing behind loot rules: which strings IntRange.parse turns into a
 * range, that a range's draws cover both ends, and which item, amount and chance values
 * LootEntry.fromMap accepts, clamps or rejects. The helpers reduce a range to "min..max" text and
 * build the three-key map, so each case fits on one assertion.
 */
package com.yourname.ruinedstructures999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class LootRulesTest {

    /**
     * A rejected parse yields null rather than text, so rejection can be asserted with assertNull.
     */
    private static String range(String text) {
        RuinedStructures999.IntRange range = RuinedStructures999.IntRange.parse(text);
        return range == null ? null : range.min + ".." + range.max;
    }

    @Test
    void intRangeParsesANumberOrAnOrderedPairAndNothingElse() {
        assertEquals("7..7", range("7"));
        // Spaces around the numbers and around the dash are accepted.
        assertEquals("2..5", range(" 2 - 5 "));
        assertEquals("3..3", range("3-3"));
        // A lone number is the only form without a dash, and a pair with its minimum above its
        // maximum ("5-2") is refused, as is anything with a missing or non-numeric side.
        for (String rejected : new String[] {null, "", "-3", "5-", "1-2-3", "5-2", "a", "1-b"}) {
            assertNull(range(rejected), rejected);
        }
    }

    @Test
    void intRangeDrawsEveryValueFromMinToMaxInclusive() {
        Set<Integer> drawn = new TreeSet<>();
        // Seed 1 makes the 200 draws the same on every run, so the set check cannot fail by
        // chance.
        Random random = new Random(1);
        for (int i = 0; i < 200; i++) drawn.add(new RuinedStructures999.IntRange(2, 5).getRandom(random));
        assertEquals(Set.of(2, 3, 4, 5), drawn);
        assertEquals(4, new RuinedStructures999.IntRange(4, 4).getRandom(random));
    }

    /**
     * A HashMap is used because Map.of throws on null values, and some cases need a null item or
     * chance.
     */
    private static RuinedStructures999.LootEntry entry(Object item, Object amount, Object chance) {
        Map<String, Object> map = new HashMap<>();
        map.put("item", item);
        map.put("amount", amount);
        map.put("chance", chance);
        return RuinedStructures999.LootEntry.fromMap(map);
    }

    @Test
    void lootEntryTakesAnItemNameAQuotedAmountAndAClampedChance() {
        // The item name is matched without regard to case, and a chance of 150 is clamped down to
        // 100.
        RuinedStructures999.LootEntry bread = entry("bread", "1-3", 150);
        assertEquals(Material.BREAD, bread.material);
        assertEquals("1..3", bread.amount.min + ".." + bread.amount.max);
        assertEquals(100, bread.chance);
        assertEquals(0, entry("BONE", "2", -5).chance);
        // A fractional chance is cut to its integer part: 12.7 gives 12, not 13.
        assertEquals(12, entry("BONE", "2", 12.7).chance);
    }

    @Test
    void lootEntryRejectsWhatItCannotUse() {
        assertNull(RuinedStructures999.LootEntry.fromMap(null));
        // The amount must be text: the integer 3 is refused where "3" would be taken, and the
        // chance must be a number, so "50" as text is refused.
        assertNull(entry("BREAD", 3, 50));
        assertNull(entry("BREAD", "3-1", 50));
        assertNull(entry("BREAD", "2", "50"));
        assertNull(entry("BREAD", "2", null));
        assertNull(entry("NOT_AN_ITEM", "2", 50));
        assertNull(entry(null, "2", 50));
    }
}
