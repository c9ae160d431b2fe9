/*
 * Defines an effect that is checked against seven kinds of Bukkit player, block and damage events,
 * with each check returning a boolean, plus a query for whether the effect is listening.
 */
package com.garnofen.cutscene;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public interface ICheckListenerEffect
{
	boolean CheckMove(PlayerMoveEvent e);
	boolean CheckCommand(PlayerCommandPreprocessEvent e);
	boolean CheckInteract(PlayerInteractEvent e);
	boolean CheckInteractEntity(PlayerInteractEntityEvent e);
	boolean CheckBlockPlace(BlockPlaceEvent e);
	boolean CheckBlockBreak(BlockBreakEvent e);
	boolean CheckDamage(EntityDamageEvent event);
	/**
	 * Reports the effect's listening state separately from the per-event checks.
	 */
	boolean IsListening();
}
