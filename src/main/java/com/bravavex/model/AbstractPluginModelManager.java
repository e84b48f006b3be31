package com.bravavex.model;

import java.net.URL;

import org.apache.log4j.Logger;

import com.atlassian.core.ofbiz.CoreFactory;

/**
 * Entity model of a plugin: the model file, found on the classpath, is registered with the
 * delegator. Building a manager registers it with the directory, which loads its model.
 */
public abstract class AbstractPluginModelManager
{
	private static final Logger log = Logger.getLogger(AbstractPluginModelManager.class);

	public AbstractPluginModelManager(PluginModelManagerDirectory _pluginModelManagerDirectory)
	{
		_pluginModelManagerDirectory.addPluginModelManager(this);
	}

	/**
	 * Classpath path of the plugin's entity model file.
	 */
	public abstract String getEntityModelFileName();

	/**
	 * Key of the plugin owning the model.
	 */
	public abstract String getPluginKey();

	/**
	 * Registers the plugin's entity model with the delegator.
	 */
	void loadEntityModel()
	{
		URL url = getClass().getClassLoader().getResource(getEntityModelFileName());
		if (url == null)
		{
			throw new IllegalStateException("Entity model " + getEntityModelFileName() + " of plugin " + getPluginKey() + " is not on the classpath");
		}
		CoreFactory.getGenericDelegator().addEntityModel(url);
		log.info("Entity model of plugin " + getPluginKey() + " loaded from " + url);
	}
}
