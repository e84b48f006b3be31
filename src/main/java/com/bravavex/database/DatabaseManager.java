package com.bravavex.database;

/**
 * Plug-in component standing for the plug-in's database access; the data itself goes through the
 * entity engine (CoreFactory.getGenericDelegator()), so it carries no state of its own.
 */
public class DatabaseManager
{
}
