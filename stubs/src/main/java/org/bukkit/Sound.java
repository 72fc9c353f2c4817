// Stand-in for the Bukkit 1.12 API, not the real one: only what the plugins and the stand-in server use.
package org.bukkit;

public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_GENERIC_EXPLODE, ENTITY_ARROW_HIT_PLAYER, ENTITY_CAT_AMBIENT, ENTITY_ENDERMEN_TELEPORT
}
