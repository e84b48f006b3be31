// Stand-in for the reporter library's IMappable: one piece of data fed to a grouping tree, with its identity.
package fr.kaamelot.reporter;

public interface IMappable
{
	Object getObject();

	/** The same key is evaluated once per tree. */
	Object getKey();
}
