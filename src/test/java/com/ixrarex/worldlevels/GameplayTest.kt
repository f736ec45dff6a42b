/*
 * Plays through the plugin's effects by firing Bukkit and Paper events for a joined player and by
 * raising a group's XP directly. It then checks XP, levels, boss bar state, world borders,
 * denials, and the output lines for chat, titles, commands, item drops and Vault calls. Many tests
 * use the levels config, where level 2 needs 100 XP and level 3 another 100, so 200 in all.
 */
package com.ixrarex.worldlevels

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import java.io.File
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.advancement.Advancement
import org.bukkit.block.Block
import org.bukkit.damage.DamageSource
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.ExperienceOrb
import org.bukkit.entity.ExperienceOrb.SpawnReason
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.event.player.PlayerAdvancementDoneEvent
import org.bukkit.event.player.PlayerPortalEvent
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.Recipe
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GameplayTest {
    @TempDir
    lateinit var dir: File

    /**
     * Level 1 forbids the nether, diamond pickaxe crafting, all mining and TNT. Level 2 lifts the
     * nether ban and carries the rewards, a border, weights and a custom source. Level 3 grows the
     * border and doubles the currency. world_the_end belongs to the group but is on the denylist
     * for earning.
     */
    private val levels = """
        version: 3
        worldDenylist: [world_the_end]
        doLevelUpChat: true
        doPortalDenyChat: false
        rewardNewPlayers: true
        groups:
          MyGroup:
            worlds: [world, world_nether, world_the_end]
            rewardOtherGroups: [Side]
            bossBar: {enabled: true, showThreshold: 0.5, inactiveHideDelay: 1.0, color: RED, style: SOLID}
            levels:
              '1': {xp: 0, allowNether: false, crafting: {DIAMOND_PICKAXE: false}, mining: {DEFAULT: false}, placing: {TNT: false}}
              '2':
                xp: 100
                allowNether: true
                items: {DIAMOND: 2}
                permissions: [kit.vip]
                groups: [vip]
                currency: {add: 50}
                commands: [say level two]
                titles: [{title: First}, {title: Second, subtitle: <level>}]
                worldBorder: {radius: 100, center: {x: 5, z: 5}}
                xpWeights: {DEFAULT: 2.0}
                customXPSources: {playerMine: {STONE: 5}}
              '3': {xp: 100, items: {EMERALD: 1}, currency: {mult: 2}, worldBorder: {radiusStep: {add: 50}}}
          Side:
            worlds: [other]
            levels:
              '1': {xp: 0}
              '2': {xp: 100, items: {BREAD: 1}}
    """

    /**
     * Returns whether a handler cancelled the event, so that tests can assert denials directly.
     */
    private fun TestServer.fire(event: Event): Boolean {
        server.pluginManager.callEvent(event)
        return event.isCancelled
    }

    /**
     * Picks up an orb of the given size; its spawn reason decides the weight, and it defaults to a
     * furnace.
     */
    private fun TestServer.pickup(player: Player, xp: Int, reason: SpawnReason = SpawnReason.FURNACE) =
        fire(PlayerPickupExperienceEvent(player, ExperienceOrb(player.location, xp, reason)))

    private fun TestServer.mine(player: Player, material: Material) = fire(BlockBreakEvent(Block(material, player.location), player))

    @Test
    fun `picked-up XP counts times the weight of its spawn reason`() {
        val t = TestServer(dir)
        val steve = t.join("Steve")
        // 100 from a kill and 50 from a furnace add up to 60 in all, because each amount is scaled
        // by the weight of its reason.
        t.pickup(steve, 100, SpawnReason.ENTITY_DEATH)
        t.pickup(steve, 50)
        assertEquals(60.0, t.xp(), 1e-9)
    }

    @Test
    fun `mined blocks, kills, advancements and deaths give their custom XP`() {
        val t = TestServer(dir)
        val steve = t.join("Steve")
        t.mine(steve, Material.DIAMOND_ORE)
        steve.equipment.setItemInMainHand(ItemStack.of(Material.DIAMOND_PICKAXE, 1).apply { addEnchantment(Enchantment.SILK_TOUCH, 1) })
        t.mine(steve, Material.DIAMOND_ORE)
        t.fire(EntityDeathEvent(Entity(EntityType.ENDER_DRAGON, steve.location), DamageSource(steve)))
        t.fire(EntityDeathEvent(Entity(EntityType.ENDER_DRAGON, steve.location), DamageSource(null)))
        t.fire(PlayerAdvancementDoneEvent(steve, Advancement(NamespacedKey.fromString("minecraft:story/mine_diamond"))))
        t.fire(PlayerAdvancementDoneEvent(steve, Advancement(NamespacedKey.fromString("minecraft:story/root"))))
        // The two ore breaks, the two dragon kills and the two advancements give 160 together
        // under the default custom sources.
        assertEquals(160.0, t.xp())
        t.fire(PlayerDeathEvent(steve, DamageSource(null)))
        // A death takes 100, so 160 drops to 60.
        assertEquals(60.0, t.xp())
        t.plugin.experience.setExperience("MyGroup", 250.0)
        // At 250 XP, level 2 starts at 200, so this death takes only 50 and stops at 200.
        t.fire(PlayerDeathEvent(steve, DamageSource(null)))
        assertEquals(200.0, t.xp())
    }

    @Test
    fun `a level's own weights and sources take over from that level on`() {
        val t = TestServer(dir, levels)
        val steve = t.join("Steve")
        // 100 XP is level 2. Its weights double the 10 picked up to 20, and its source gives 5 for
        // stone: 100 + 20 + 5 = 125.
        t.plugin.experience.setExperience("MyGroup", 100.0)
        t.pickup(steve, 10)
        t.mine(steve, Material.STONE)
        assertEquals(125.0, t.xp())
    }

    @Test
    fun `no XP in denied game modes, for exempt players, in denylisted worlds or worlds of no group`() {
        // With the nether taken out of the group's worlds, world_nether belongs to no group.
        val t = TestServer(dir, levels.replace("[world, world_nether, world_the_end]", "[world, world_the_end]"))
        val steve = t.join("Steve")
        steve.gameMode = GameMode.CREATIVE
        t.pickup(steve, 10)
        val alex = t.join("Alex")
        alex.addPermission("worldlevels.earn.exempt")
        t.pickup(alex, 10)
        // Eve earns nothing because world_the_end is on the denylist, and Bob earns nothing
        // because his world has no group.
        t.pickup(t.join("Eve", "world_the_end"), 10)
        t.pickup(t.join("Bob", "world_nether"), 10)
        assertEquals(0.0, t.xp())
        // Ann, who has no exemption and is in world, earns the full 10.
        t.pickup(t.join("Ann"), 10)
        assertEquals(10.0, t.xp())
    }

    @Test
    fun `a level-up shows the boss bar, chat line and titles, runs its commands and moves the border`() {
        val t = TestServer(dir, levels)
        val steve = t.join("Steve")
        val bossBar = t.plugin.experience.bossBars["MyGroup"]!!
        // 40 of the 100 needed for level 2 is 0.4 progress, below showThreshold 0.5, so the bar
        // stays hidden.
        t.plugin.experience.addExperience("MyGroup", 40.0)
        assertFalse(bossBar.isVisible)
        // 120 XP is level 2 with 20 of the next 100, which gives progress 0.2.
        t.plugin.experience.addExperience("MyGroup", 80.0)
        assertEquals("Level 2", bossBar.title)
        assertEquals(0.2, bossBar.progress, 1e-9)
        assertEquals(listOf(steve), bossBar.players)
        assertTrue(t.out.contains("[to Steve] [WL] Level up! World level 2"))
        assertTrue(t.out.contains("CONSOLE issued server command: /say level two"))
        // A radius of 100 gives a border size of 200, and the centre also applies in world_nether,
        // another of the group's worlds.
        assertEquals(200.0, t.server.getWorld("world").worldBorder.size)
        assertEquals(5.0, t.server.getWorld("world_nether").worldBorder.centerZ)
        assertFalse(bossBar.isVisible)
        // 160 XP gives progress 0.6, above 0.5, so the bar shows. inactiveHideDelay 1.0 s is 20
        // ticks of 50 ms, so the bar is still shown after 19 ticks and hidden after the 20th.
        t.plugin.experience.addExperience("MyGroup", 40.0)
        repeat(19) { t.server.tick() }
        assertTrue(bossBar.isVisible)
        t.server.tick()
        assertFalse(bossBar.isVisible)
        // The titles are shown one after another over the ticks, and the second one's <level>
        // subtitle becomes 2.
        repeat(200) { t.server.tick() }
        val titles = t.out.filter { it.startsWith("[title to Steve]") }
        assertEquals(listOf("[title to Steve] First / ", "[title to Steve] Second / 2"), titles)
        // Level 3's radiusStep adds 50 to 100, which gives a radius of 150 and a size of 300.
        t.plugin.experience.addExperience("MyGroup", 100.0)
        assertEquals(300.0, t.server.getWorld("world").worldBorder.size)
    }

    @Test
    fun `with doLevelUpTitle off a level-up still shows its titles, runs its commands and hands out its rewards`() {
        // The replacement removes doLevelUpChat and turns doLevelUpTitle off.
        val t = TestServer(dir, levels.replace("doLevelUpChat: true", "doLevelUpTitle: false"))
        t.join("Steve")
        t.plugin.experience.addExperience("MyGroup", 100.0)
        t.server.tick()
        assertTrue(t.out.containsAll(listOf("[title to Steve] First / ", "CONSOLE issued server command: /say level two")))
        // The level 2 items drop exactly once.
        assertEquals(1, t.out.count { it.startsWith("[drop] 2 DIAMOND") })
    }

    @Test
    fun `a level that only moves the border's centre keeps the radius reached before`() {
        val t = TestServer(dir, """
            version: 3
            groups:
              MyGroup:
                levels:
                  '1': {xp: 0, worldBorder: {radius: 100}}
                  '2': {xp: 100, worldBorder: {center: {x: 10, z: 20}}}
        """)
        // Level 2's worldBorder sets only a centre, so the radius stays at level 1's 100.
        t.plugin.experience.addExperience("MyGroup", 100.0)
        assertEquals(2, t.level())
        assertEquals(200.0, t.server.getWorld("world").worldBorder.size)
        assertEquals(20.0, t.server.getWorld("world").worldBorder.centerZ)
    }

    @Test
    fun `each online player in the group's worlds gets a level's rewards once`() {
        val t = TestServer(dir, levels)
        t.join("Steve")
        t.plugin.experience.addExperience("MyGroup", 100.0)
        // The second 100 reaches level 3, and level 2's rewards are not handed out again.
        t.plugin.experience.addExperience("MyGroup", 100.0)
        assertEquals(1, t.out.count { it.startsWith("[drop] 2 DIAMOND") })
        assertEquals(1, t.out.count { it.startsWith("[drop] 1 EMERALD") })
        assertTrue(t.out.containsAll(listOf("[vault] Steve permission added: kit.vip", "[vault] Steve group added: vip",
            "[vault] Steve balance: 50.0", "[vault] Steve balance: 100.0")))
        // The permission granted at level 2 is still held when Steve joins again.
        assertTrue(t.join("Steve").hasPermission("kit.vip"))
    }

    @Test
    fun `without Vault the items still come`() {
        val t = TestServer(dir, levels, vault = false)
        t.join("Steve")
        t.plugin.experience.addExperience("MyGroup", 100.0)
        // Without Vault the items still drop, and no Vault call is logged.
        assertTrue(t.out.any { it.startsWith("[drop] 2 DIAMOND at world") })
        assertTrue(t.out.none { it.startsWith("[vault]") })
    }

    @Test
    fun `joining players see the boss bar and get the rewards they missed`() {
        // With rewardNewPlayers off, a player first seen after a level-up gets nothing for it.
        val t = TestServer(dir, levels.replace("rewardNewPlayers: true", "rewardNewPlayers: false"))
        val steve = t.join("Steve")
        // Steve is known but offline when the group reaches level 2.
        t.server.quit(steve)
        t.plugin.experience.addExperience("MyGroup", 100.0)
        t.join("Alex")
        // Alex is a new player, so nothing drops for him.
        assertTrue(t.out.none { it.startsWith("[drop]") })
        t.join("Steve", "world_nether")
        // Steve, rejoining in world_nether, gets the level 2 items he missed, dropped where he
        // stands.
        assertEquals(1, t.out.count { it.startsWith("[drop] 2 DIAMOND at world_nether") })
        assertEquals(listOf("Alex", "Steve"), t.plugin.experience.bossBars["MyGroup"]!!.players.map { it.name })
        // His recorded level has moved to 2.
        assertEquals(2, t.plugin.experience.getProcessKey("MyGroup", steve))
    }

    @Test
    fun `new players get past rewards, and those of the groups that share theirs`() {
        val t = TestServer(dir, levels)
        // Both groups reach level 2 before Steve first joins in other, the world of Side.
        t.plugin.experience.addExperience("Side", 100.0)
        t.plugin.experience.addExperience("MyGroup", 100.0)
        t.join("Steve", "other")
        // He gets Side's bread and, because MyGroup lists Side in rewardOtherGroups, MyGroup's
        // diamonds too.
        assertTrue(t.out.containsAll(listOf("[drop] 1 BREAD at other (0.0, 65.0, 0.0)", "[drop] 2 DIAMOND at other (0.0, 65.0, 0.0)")))
    }

    @Test
    fun `portals, crafting, mining and placing are denied below their level`() {
        val t = TestServer(dir, levels)
        val steve = t.join("Steve")
        // Level 1 denies nether portals but allows end portals, and since doPortalDenyChat is
        // false no message is sent.
        assertTrue(t.fire(PlayerPortalEvent(steve, TeleportCause.NETHER_PORTAL)))
        assertFalse(t.fire(PlayerPortalEvent(steve, TeleportCause.END_PORTAL)))
        assertTrue(t.out.none { it.contains("Portal access denied") })
        assertTrue(t.fire(CraftItemEvent(Recipe(ItemStack.of(Material.DIAMOND_PICKAXE, 1)), steve)))
        assertFalse(t.fire(CraftItemEvent(Recipe(ItemStack.of(Material.STICK, 1)), steve)))
        // Mining is cancelled under level 1's DEFAULT: false and, because the denial runs first,
        // gives no XP.
        assertTrue(t.mine(steve, Material.DIAMOND_ORE))
        assertEquals(0.0, t.xp())
        assertTrue(t.fire(BlockPlaceEvent(Block(Material.TNT, steve.location), steve)))
        assertTrue(t.out.containsAll(listOf("[to Steve] [WL] Crafting denied! World level 1 is too low for that item.",
            "[to Steve] [WL] Mining denied! World level 1 is too low to mine that block.",
            "[to Steve] [WL] Placing denied! World level 1 is too low to place that block.")))
        // At level 2 both the nether portal and the ore break are allowed.
        t.plugin.experience.addExperience("MyGroup", 100.0)
        assertFalse(t.fire(PlayerPortalEvent(steve, TeleportCause.NETHER_PORTAL)))
        assertFalse(t.mine(steve, Material.DIAMOND_ORE))
    }

    @Test
    fun `a portal denial is told when doPortalDenyChat is on`() {
        val t = TestServer(dir, levels.replace("doPortalDenyChat: false", "doPortalDenyChat: true"))
        // With doPortalDenyChat on, the same denial also sends the player a message.
        assertTrue(t.fire(PlayerPortalEvent(t.join("Steve"), TeleportCause.NETHER_PORTAL)))
        assertTrue(t.out.contains("[to Steve] [WL] Portal access denied! World level 1 is too low for this portal."))
    }
}
