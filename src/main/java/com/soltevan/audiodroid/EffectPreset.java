package com.soltevan.audiodroid;

public class EffectPreset 
{
	private float[] floats = new float[20];
	private boolean[] flags = new boolean[20];
	private String name;
	
	//------------------------
	//------------------------
	public void setName(String s)
	{
		name = s;
	}
	
	//------------------------
	//------------------------
	public String getName()
	{
		return name;
	}
	
	//------------------------
	//------------------------
	public void setFloat(int i,float f)
	{
		floats[i] = f;
	}
	
	//------------------------
	//------------------------
	public float getFloat(int i)
	{
		return floats[i];
	}
	
	//------------------------
	//------------------------
	public void setFlag(int i,boolean f)
	{
		flags[i] = f;
	}
}
