package com.soltevan.audiodroid;

import java.util.ArrayList;

public class EffectRegistry
{
	ArrayList<EffectGroup>effects;

	public EffectRegistry()
	{
		this.effects = new ArrayList<EffectGroup> ();
	}
	public final void addEffect(EffectGroup fx) {
		this.effects.add(fx);
	}
	
	/**
	 * Returns the first group whose name matches exactly, or null when the registry is empty or
	 * nothing matches.
	 */
	public final EffectGroup findEffect(String name) {
		if (this.effects.size() == 0)
			return null;
		for (EffectGroup fx : this.effects)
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
		for (EffectGroup fx : this.effects)
		{
			arr[i++] = fx.getName();			
		}
		return arr;
	}
	
}
