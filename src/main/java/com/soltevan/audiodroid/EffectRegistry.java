/*
 * Keeps EffectPreset objects in insertion order, with lookup by exact name and a name list in that
 * same order.
 */
package com.soltevan.audiodroid;

import java.util.ArrayList;

public class EffectRegistry
{
	ArrayList<EffectPreset>effects;

	public EffectRegistry()
	{
		this.effects = new ArrayList<EffectPreset> ();
	}
	public final void addEffect(EffectPreset fx) {
		this.effects.add(fx);
	}
	
	/**
	 * Returns the first preset whose name has the same characters, or null when none does; later
	 * duplicates are never found.
	 */
	public final EffectPreset findEffect(String name) {
		if (this.effects.size() == 0)
			return null;
		for (EffectPreset fx : this.effects)
		{
			if (fx.getName().contentEquals(name))
				return fx; 
		}
		return null;
	}
	
	public final String [] getEffectNames()
	{
		int i = 0;
		String [] arr = new String[this.effects.size()];
		for (EffectPreset fx : this.effects)
		{
			arr[i++] = fx.getName();			
		}
		return arr;
	}
	
}
