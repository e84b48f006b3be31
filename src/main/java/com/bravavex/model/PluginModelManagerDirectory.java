package com.bravavex.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Directory of the plugins' model managers, by plugin key. A manager added here has its entity
 * model registered with the delegator at once.
 */
public class PluginModelManagerDirectory
{
	private static final Logger log = Logger.getLogger(PluginModelManagerDirectory.class);

	private final Map modelManagers = Collections.synchronizedMap(new LinkedHashMap());

	public void addPluginModelManager(AbstractPluginModelManager _modelManager)
	{
		modelManagers.put(_modelManager.getPluginKey(), _modelManager);
		if (log.isDebugEnabled())
			log.debug("Model manager registered for plugin " + _modelManager.getPluginKey());
		_modelManager.loadEntityModel();
	}

	public AbstractPluginModelManager getPluginModelManager(String _pluginKey)
	{
		return (AbstractPluginModelManager) modelManagers.get(_pluginKey);
	}
}
