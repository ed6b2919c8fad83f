package com.raltatia.datacollection.resource;

/**
 * Checked exception with no fields. AppContext.reloadConfig can throw it.
 */
public final class ConfigException extends Exception
{
}
