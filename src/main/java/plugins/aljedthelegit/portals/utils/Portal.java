/*
 * Keeps one named portal as two opposite corners and a destination, each replaceable through
 * setters. getLocs turns the current corners into one location per block of the box they span, so
 * a changed corner shows in the next call.
 */
package plugins.aljedthelegit.portals.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

import plugins.aljedthelegit.portals.Main;

public class Portal {

	/**
	 * dest stays null until setDest; getLocs doesn't use it.
	 */
	private Location loc1, loc2, dest;
	private Main plugin;
	private String name;

	public Portal(Location loc1, Location loc2, Main plugin, String name) {
		this.loc1 = loc1;
		this.loc2 = loc2;
		this.plugin = plugin;
		this.name = name;
	}

	/**
	 * Every block of the box between the two corners, both included, in the first corner's world;
	 * empty while a corner is missing.
	 */
	public List<Location> getLocs() {
		List<Location> locs = new ArrayList<Location>();
		if (loc1 == null || loc2 == null)
			return locs;
		// min and max make corner order irrelevant: corners 2 66 3 and 0 64 1 give three values on
		// each axis, 27 locations.
		for (int x = Math.min(loc1.getBlockX(), loc2.getBlockX()); x <= Math.max(loc1.getBlockX(), loc2.getBlockX()); x++)
			for (int y = Math.min(loc1.getBlockY(), loc2.getBlockY()); y <= Math.max(loc1.getBlockY(), loc2.getBlockY()); y++)
				for (int z = Math.min(loc1.getBlockZ(), loc2.getBlockZ()); z <= Math.max(loc1.getBlockZ(), loc2.getBlockZ()); z++)
					locs.add(new Location(loc1.getWorld(), x, y, z));
		return locs;
	}

	public String getName() {
		return name;
	}

	public Location getLoc1() {
		return loc1;
	}

	public void setLoc1(Location loc1) {
		this.loc1 = loc1;
	}

	public Location getLoc2() {
		return loc2;
	}

	public void setLoc2(Location loc2) {
		this.loc2 = loc2;
	}

	public Location getDest() {
		return dest;
	}

	public void setDest(Location dest) {
		this.dest = dest;
	}
}
