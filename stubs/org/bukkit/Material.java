// Stand-in for the Bukkit API that a Minecraft server provides.
package org.bukkit;

public enum Material {
	/**
	 * Only three materials, so any other id gives null here.
	 */
	AIR(0), STONE(1), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/**
	 * The material with that item id, or null.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}
}
