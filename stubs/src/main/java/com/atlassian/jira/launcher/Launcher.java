// Stand-in for JIRA's startup and web front: enables the plug-in of atlassian-plugin.xml and runs console commands.
package com.atlassian.jira.launcher;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.plugin.report.workload.WorklogsEvaluation;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.bean.I18nBean;
import com.atlassian.minyaa.upgrade.PluginUpgradeManagerDirectory;
import com.atlassian.plugin.PluginAccessor;
import com.opensymphony.user.User;
import com.opensymphony.user.UserManager;
import com.opensymphony.user.provider.memory.MemoryAccessProvider;
import com.opensymphony.user.provider.memory.MemoryCredentialsProvider;
import com.opensymphony.user.provider.memory.MemoryProfileProvider;

import fr.kaamelot.reporter.AGroupData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericValue;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webwork.action.ActionContext;
import webwork.action.ActionSupport;
import webwork.action.ServletActionContext;

public class Launcher
{
	private static final Logger log = Logger.getLogger(Launcher.class);
	public static final String PLUGIN_DESCRIPTOR = "atlassian-plugin.xml";
	public static final String SESSION_USER = "seraph_defaultauthenticator_user";

	/** Plug-in components that register themselves with a directory when built (type names, superclasses or interfaces). */
	private static final String MODEL_MANAGER = "com.bravavex.model.AbstractPluginModelManager";
	private static final List REGISTRARS = Arrays.asList(new String[] { MODEL_MANAGER,
			"com.bravavex.jira.template.provider.TemplateProvider", "com.bravavex.jira.notification.provider.NotificationTypeProvider",
			"com.bravavex.jira.icon.provider.IconsProvider", "com.bravavex.upgrade.AbstractPluginUpgradeManager" });

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** webwork1 actions of the plug-in by alias: [action class name, Map of result -> view]. */
	private final Map actions = new HashMap();
	private final List componentClasses = new ArrayList();
	private VelocityEngine velocity;
	/** Attributes of the web session of the current login. */
	private Map session = new HashMap();

	public static void main(String[] _args) throws Exception
	{
		Launcher launcher = boot();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null)
		{
			String out = launcher.run(line);
			if (out.length() > 0)
				System.out.println(out);
		}
	}

	/** Wipes all data (entities, users, container, web context) and enables the plug-in. */
	public static Launcher boot() throws Exception
	{
		CoreFactory.reset();
		wipeUsers();
		ComponentManager.reset();
		ActionContext.setContext(new ActionContext());
		ComponentManager.getInstance().getJiraAuthenticationContext().setUser(null);
		Launcher launcher = new Launcher();
		launcher.enable();
		return launcher;
	}

	/** The memory providers' static maps (created by their init()) emptied. */
	private static void wipeUsers()
	{
		UserManager.getInstance();
		Map[] maps = { MemoryCredentialsProvider.users, MemoryAccessProvider.groups, MemoryProfileProvider.propertySets };
		for (int i = 0; i < maps.length; i++)
			if (maps[i] != null)
				maps[i].clear();
		UserManager.getInstance().flushCaches();
	}

	// ------------------------------------------------------------------ plug-in enable

	protected void enable() throws Exception
	{
		ComponentManager cm = ComponentManager.getInstance();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getClassLoader().getResourceAsStream(PLUGIN_DESCRIPTOR)).getDocumentElement();
		((PluginAccessor) cm.getComponentInstance(PluginAccessor.class)).installPlugin(root.getAttribute("key"), root.getAttribute("name"));
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (!(nodes.item(i) instanceof Element))
				continue;
			Element module = (Element) nodes.item(i);
			if ("component".equals(module.getTagName()))
			{
				Class impl = Class.forName(module.getAttribute("class"), false, getClass().getClassLoader());
				componentClasses.add(impl);
				cm.registerComponentClass(impl, impl);
				List interfaces = texts(module, "interface");
				if (module.hasAttribute("interface"))
					interfaces.add(module.getAttribute("interface"));
				for (Iterator it = interfaces.iterator(); it.hasNext();)
					cm.registerComponentClass(Class.forName((String) it.next(), false, getClass().getClassLoader()), impl);
			}
			else if ("resource".equals(module.getTagName()) && "i18n".equals(module.getAttribute("type")))
			{
				I18nBean.addPluginBundle(module.getAttribute("location"));
			}
			else if ("webwork1".equals(module.getTagName()))
			{
				NodeList list = module.getElementsByTagName("action");
				for (int j = 0; j < list.getLength(); j++)
				{
					Element action = (Element) list.item(j);
					Map views = new HashMap();
					NodeList viewList = action.getElementsByTagName("view");
					for (int k = 0; k < viewList.getLength(); k++)
						views.put(((Element) viewList.item(k)).getAttribute("name"), viewList.item(k).getTextContent().trim());
					actions.put(action.getAttribute("alias"), new Object[] { action.getAttribute("name"), views });
				}
			}
		}
		// model managers first (the entity model must be known before anything is stored), then the other registrars
		for (int pass = 0; pass < 2; pass++)
		{
			for (Iterator it = componentClasses.iterator(); it.hasNext();)
			{
				Class impl = (Class) it.next();
				if ((pass == 0) == isA(impl, Arrays.asList(new String[] { MODEL_MANAGER })) && isA(impl, REGISTRARS))
					cm.getComponentInstance(impl);
			}
		}
		// static initializers run now (the event listener registers itself there)
		for (Iterator it = componentClasses.iterator(); it.hasNext();)
			Class.forName(((Class) it.next()).getName(), true, getClass().getClassLoader());
		for (Iterator it = getUpgradeDirectory().doUpgrades().iterator(); it.hasNext();)
			log.info(it.next());
	}

	/** Whether the class is (a subclass or implementation of) one of the named types. */
	private boolean isA(Class _class, Collection _typeNames) throws ClassNotFoundException
	{
		for (Iterator it = _typeNames.iterator(); it.hasNext();)
			if (Class.forName((String) it.next(), false, getClass().getClassLoader()).isAssignableFrom(_class))
				return true;
		return false;
	}

	private static List texts(Element _parent, String _tag)
	{
		List result = new ArrayList();
		NodeList list = _parent.getElementsByTagName(_tag);
		for (int i = 0; i < list.getLength(); i++)
			result.add(list.item(i).getTextContent().trim());
		return result;
	}

	private PluginUpgradeManagerDirectory getUpgradeDirectory()
	{
		return (PluginUpgradeManagerDirectory) ComponentManager.getComponentInstanceOfType(PluginUpgradeManagerDirectory.class);
	}

	// ------------------------------------------------------------------ console

	/** Runs one console line; returns what it printed (errors included). */
	public String run(String _line)
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		String result;
		try
		{
			System.setOut(new PrintStream(captured, true, "UTF-8"));
			List words = split(_line);
			result = words.isEmpty() ? "" : execute((String) words.get(0), words.subList(1, words.size()));
		}
		catch (Throwable t)
		{
			while (t instanceof InvocationTargetException && t.getCause() != null)
				t = t.getCause();
			log.debug(_line, t);
			result = "error: " + (t.getMessage() != null ? t.getMessage() : t.toString());
		}
		finally
		{
			System.setOut(stdout);
		}
		String printed = new String(captured.toByteArray());
		return (printed + (result == null ? "" : result)).replaceAll("\\s+$", "");
	}

	/** Words split on blanks, "double quotes" group, # starts a comment. */
	static List split(String _line)
	{
		List words = new ArrayList();
		StringBuffer word = null;
		boolean quoted = false;
		for (int i = 0; i < _line.length(); i++)
		{
			char c = _line.charAt(i);
			if (c == '"')
			{
				quoted = !quoted;
				if (word == null)
					word = new StringBuffer();
			}
			else if (!quoted && Character.isWhitespace(c))
			{
				if (word != null)
					words.add(word.toString());
				word = null;
			}
			else if (!quoted && c == '#' && word == null)
			{
				break;
			}
			else
			{
				if (word == null)
					word = new StringBuffer();
				word.append(c);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}

	protected String execute(String _command, List _args) throws Exception
	{
		String[] a = (String[]) _args.toArray(new String[_args.size()]);
		return switch (_command)
		{
			case "user" -> user(arg(a, 0), a.length > 1 ? a[1] : a[0], a.length > 2 && "admin".equals(a[2]));
			case "login" -> login(arg(a, 0));
			case "project" -> project(arg(a, 0), a.length > 1 ? a[1] : a[0]);
			case "issue" -> issue(arg(a, 0), arg(a, 1));
			case "role" -> role(arg(a, 0), arg(a, 1), arg(a, 2));
			case "request" -> request(arg(a, 0));
			case "logwork" -> logwork(arg(a, 0), arg(a, 1), arg(a, 2), a.length > 3 ? a[3] : null);
			case "editwork" -> editwork(arg(a, 0), arg(a, 1), arg(a, 2));
			case "transition" -> transition(arg(a, 0), arg(a, 1), Arrays.asList(a).subList(2, a.length));
			case "actions" -> actions(arg(a, 0), Arrays.asList(a).subList(1, a.length));
			case "show" -> show(arg(a, 0));
			case "timesheet" -> timesheet();
			case "report" -> report(arg(a, 0));
			case "upgrade" -> lines(getUpgradeDirectory().doUpgrades());
			case "migrate" -> lines(getUpgradeDirectory().doMigrations());
			default -> throw new IllegalArgumentException("unknown command " + _command);
		};
	}

	private static String lines(Collection _lines)
	{
		StringBuffer out = new StringBuffer();
		for (Iterator it = _lines.iterator(); it.hasNext();)
			out.append(it.next()).append('\n');
		return out.toString();
	}

	private static String arg(String[] _args, int _i)
	{
		if (_args.length <= _i)
			throw new IllegalArgumentException("missing argument " + (_i + 1));
		return _args[_i];
	}

	// ------------------------------------------------------------------ users, projects, issues

	protected String user(String _name, String _fullName, boolean _admin) throws Exception
	{
		User user = UserUtils.createUser(_name, _fullName, _name + "@example.com");
		if (_admin)
			UserUtils.addToGroup(user, "jira-administrators");
		return "user " + _name + (_admin ? " (admin)" : "");
	}

	protected String login(String _name) throws Exception
	{
		ComponentManager.getInstance().getJiraAuthenticationContext().setUser(UserManager.getInstance().getUser(_name));
		session = new HashMap();
		setWebContext("/secure/Dashboard.jspa", new HashMap());
		return "logged in as " + _name;
	}

	private User getUser()
	{
		return ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
	}

	protected String project(String _key, String _name) throws Exception
	{
		User lead = getUser();
		Project project = ComponentManager.getInstance().getProjectManager().createProject(_name, _key, null, lead == null ? null : lead.getName(), null, null);
		return "project " + project.getKey() + " " + project.getId();
	}

	private Project getProject(String _key)
	{
		Project project = ComponentManager.getInstance().getProjectManager().getProjectObjByKey(_key);
		if (project == null)
			throw new IllegalArgumentException("no project " + _key);
		return project;
	}

	private MutableIssue getIssue(String _key)
	{
		MutableIssue issue = getIssueManager().getIssueObject(_key);
		if (issue == null)
			throw new IllegalArgumentException("no issue " + _key);
		return issue;
	}

	private IssueManager getIssueManager()
	{
		return ComponentManager.getInstance().getIssueManager();
	}

	protected String issue(String _projectKey, String _summary) throws Exception
	{
		MutableIssue issue = ((IssueFactory) ComponentManager.getComponentInstanceOfType(IssueFactory.class)).getIssue();
		issue.setProjectId(getProject(_projectKey).getId());
		issue.setSummary(_summary);
		issue.setReporter(getUser());
		issue.setAssignee(getUser());
		Map fields = new HashMap();
		fields.put("issue", issue);
		GenericValue gv = getIssueManager().createIssue(getUser(), fields);
		return gv.getString("key");
	}

	protected String role(String _projectKey, String _roleName, String _userName) throws Exception
	{
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		List roles = delegator.findByAnd("ProjectRole", map("name", _roleName));
		if (roles.isEmpty())
			throw new IllegalArgumentException("no project role " + _roleName);
		UserManager.getInstance().getUser(_userName);
		Map actor = map("pid", getProject(_projectKey).getId());
		actor.put("projectroleid", ((GenericValue) roles.get(0)).getLong("id"));
		actor.put("roletype", "atlassian-user-role-actor");
		actor.put("roletypeparameter", _userName);
		if (delegator.findByAnd("ProjectRoleActor", actor).isEmpty())
			delegator.create("ProjectRoleActor", actor);
		return _userName + " is " + _roleName + " in " + _projectKey;
	}

	private static Map map(String _key, Object _value)
	{
		Map map = new HashMap();
		map.put(_key, _value);
		return map;
	}

	// ------------------------------------------------------------------ worklogs, workflow

	private WorklogManager getWorklogManager()
	{
		return (WorklogManager) ComponentManager.getComponentInstanceOfType(WorklogManager.class);
	}

	protected String logwork(String _issueKey, String _day, String _duration, String _comment) throws Exception
	{
		Worklog worklog = getWorklogManager().create(getUser(), getIssue(_issueKey), DAY.parse(_day), new Long(seconds(_duration)), _comment, true);
		return String.valueOf(worklog.getId());
	}

	protected String editwork(String _worklogId, String _day, String _duration) throws Exception
	{
		Worklog worklog = getWorklogManager().update(getUser(), Long.valueOf(_worklogId), DAY.parse(_day), new Long(seconds(_duration)), null, true);
		return "worklog " + worklog.getId() + " updated";
	}

	/** "1w2d3h30m" in seconds, with the instance's hours per day and days per week. */
	long seconds(String _duration)
	{
		long hoursPerDay = Long.parseLong(getApplicationProperties().getDefaultBackedString("jira.timetracking.hours.per.day"));
		long daysPerWeek = Long.parseLong(getApplicationProperties().getDefaultBackedString("jira.timetracking.days.per.week"));
		Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)([wdhm])").matcher(_duration.toLowerCase());
		double total = 0;
		int end = 0;
		while (m.find() && m.start() == end)
		{
			double n = Double.parseDouble(m.group(1));
			char unit = m.group(2).charAt(0);
			total += n * (unit == 'm' ? 60 : unit == 'h' ? 3600 : unit == 'd' ? 3600 * hoursPerDay : 3600 * hoursPerDay * daysPerWeek);
			end = m.end();
		}
		if (end == 0 || end != _duration.length())
			throw new IllegalArgumentException("bad duration " + _duration + " (e.g. 2h, 1d, 30m, 1h30m)");
		return (long) total;
	}

	private static String duration(long _seconds)
	{
		return _seconds % 3600 == 0 ? (_seconds / 3600) + "h" : (_seconds / 3600) + "h" + ((_seconds % 3600) / 60) + "m";
	}

	private ApplicationProperties getApplicationProperties()
	{
		return ComponentManager.getInstance().getApplicationProperties();
	}

	protected String transition(String _issueKey, String _action, List _inputs) throws Exception
	{
		Map inputs = inputs(_inputs);
		ComponentManager.getInstance().getWorkflowManager().doAction(getIssue(_issueKey), getUser(), _action, inputs);
		return _issueKey + ": " + getIssue(_issueKey).getStatusObject().getName();
	}

	/** name=value inputs; worklogIds=1,2 becomes a List of Long. */
	private static Map inputs(List _words)
	{
		Map inputs = new HashMap();
		for (Iterator it = _words.iterator(); it.hasNext();)
		{
			String word = (String) it.next();
			int eq = word.indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException("expected name=value: " + word);
			String name = word.substring(0, eq);
			String value = word.substring(eq + 1);
			if ("worklogIds".equals(name))
			{
				List ids = new ArrayList();
				String[] parts = value.split(",");
				for (int i = 0; i < parts.length; i++)
					if (parts[i].trim().length() > 0)
						ids.add(Long.valueOf(parts[i].trim()));
				inputs.put(name, ids);
			}
			else
			{
				inputs.put(name, value);
			}
		}
		return inputs;
	}

	protected String actions(String _issueKey, List _inputs) throws Exception
	{
		Collection names = ComponentManager.getInstance().getWorkflowManager().getAvailableActionNames(getIssue(_issueKey), getUser(), inputs(_inputs));
		return names.isEmpty() ? "no action available" : lines(names);
	}

	/** The issue's row, status, custom field values and worklogs as stored. */
	protected String show(String _issueKey) throws Exception
	{
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		List issues = delegator.findByAnd("Issue", map("key", _issueKey));
		if (issues.isEmpty())
			throw new IllegalArgumentException("no issue " + _issueKey);
		GenericValue issue = (GenericValue) issues.get(0);
		StringBuffer out = new StringBuffer(_issueKey + " \"" + issue.getString("summary") + "\"\n");
		out.append("  status: ").append(name(delegator, "Status", issue.get("status"))).append('\n');
		out.append("  type: ").append(name(delegator, "IssueType", issue.get("type"))).append('\n');
		Map fields = new TreeMap(issue.getAllFields());
		for (Iterator it = fields.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry field = (Map.Entry) it.next();
			if (field.getValue() != null && !Arrays.asList(new String[] { "summary", "status", "type" }).contains(field.getKey()))
				out.append("  ").append(field.getKey()).append(": ").append(text(field.getValue())).append('\n');
		}
		List values = delegator.findByAnd("CustomFieldValue", map("issue", issue.getLong("id")), Arrays.asList(new String[] { "id" }));
		for (Iterator it = values.iterator(); it.hasNext();)
		{
			GenericValue value = (GenericValue) it.next();
			Object v = value.get("stringvalue") != null ? value.get("stringvalue") : value.get("numbervalue") != null ? value.get("numbervalue")
					: value.get("datevalue") != null ? value.get("datevalue") : value.get("textvalue");
			out.append("  custom field ").append(name(delegator, "CustomField", value.get("customfield"))).append(": ").append(text(v)).append('\n');
		}
		List worklogs = delegator.findByAnd("Worklog", map("issue", issue.getLong("id")), Arrays.asList(new String[] { "id" }));
		for (Iterator it = worklogs.iterator(); it.hasNext();)
		{
			GenericValue wl = (GenericValue) it.next();
			Long timesheetId = wl.getLong("timesheetId");
			GenericValue timesheet = timesheetId == null ? null : delegator.findByPrimaryKey("Issue", map("id", timesheetId));
			out.append("  worklog ").append(wl.get("id")).append(' ').append(wl.get("author")).append(' ')
					.append(text(wl.get("startdate"))).append(' ').append(duration(wl.getLong("timeworked").longValue()))
					.append(" status=").append(wl.get("worklogStatus"))
					.append(" timesheet=").append(timesheet == null ? "-" : timesheet.getString("key"))
					.append(wl.get("body") == null ? "" : " \"" + wl.get("body") + "\"").append('\n');
		}
		return out.toString();
	}

	private static String name(GenericDelegator _delegator, String _entity, Object _id) throws Exception
	{
		if (_id == null)
			return "-";
		GenericValue gv = _delegator.findByPrimaryKey(_entity, map("id", _id));
		return gv == null ? String.valueOf(_id) : gv.getString("name");
	}

	private static String text(Object _value)
	{
		return _value instanceof Date ? DATE_TIME.format((Date) _value) : String.valueOf(_value);
	}

	// ------------------------------------------------------------------ report area

	private Object getTimesheetReport() throws Exception
	{
		return ComponentManager.getComponentInstanceOfType(Class.forName("com.bravavex.timesheet.report.TimesheetReport"));
	}

	protected String timesheet() throws Exception
	{
		setWebContext("/secure/Timesheet.jspa", new HashMap());
		Object report = getTimesheetReport();
		return (String) report.getClass().getMethod("getAgregatedTimesheet", new Class[0]).invoke(report, new Object[0]);
	}

	protected String report(String _issueKey) throws Exception
	{
		Issue issue = getIssue(_issueKey);
		Object report = getTimesheetReport();
		Map params = (Map) report.getClass().getMethod("getVelocityParameters", new Class[] { Issue.class }).invoke(report, new Object[] { issue });
		StringBuffer out = new StringBuffer("report " + params.get("reportKey") + " of " + _issueKey + "\n");
		if (params.get("error") != null)
			out.append("error: ").append(params.get("error")).append('\n');
		if (params.get("rootGrpData") != null)
			group(out, (AGroupData) params.get("rootGrpData"), true, params.get("dateUtilsHelper"), (String) params.get("unitType"));
		return out.toString();
	}

	/** One line per group: its name, total time and time per day, children indented below. */
	private void group(StringBuffer _out, AGroupData _group, boolean _root, Object _dateUtilsHelper, String _unitType) throws Exception
	{
		int level = _group.getLevel();
		for (int i = 0; i < level; i++)
			_out.append("  ");
		_out.append(_root ? "Total" : _group.getTranslatedName());
		WorklogsEvaluation total = (WorklogsEvaluation) call(_group, "getGlobalWorklogsEvaluation");
		_out.append(": ").append(total == null ? "0" : format(_dateUtilsHelper, _unitType, total.getCumulatedTimeSpent()));
		Collection dates = (Collection) call(_group, "getDates");
		for (Iterator it = dates.iterator(); it.hasNext();)
		{
			Date date = (Date) it.next();
			WorklogsEvaluation we = (WorklogsEvaluation) _group.getClass().getMethod("getWorklogsEvaluation", new Class[] { Object.class })
					.invoke(_group, new Object[] { date });
			_out.append(' ').append(DAY.format(date)).append('=').append(format(_dateUtilsHelper, _unitType, we.getCumulatedTimeSpent()));
		}
		_out.append('\n');
		for (Iterator it = _group.getGroupDatas().values().iterator(); it.hasNext();)
			group(_out, (AGroupData) it.next(), false, _dateUtilsHelper, _unitType);
	}

	/** A duration as the report shows it (its DateUtilsHelper and unit type). */
	private static String format(Object _dateUtilsHelper, String _unitType, long _seconds) throws Exception
	{
		return (String) _dateUtilsHelper.getClass().getMethod("getFormatedDuration", new Class[] { String.class, long.class })
				.invoke(_dateUtilsHelper, new Object[] { _unitType, new Long(_seconds) });
	}

	private static Object call(Object _target, String _method) throws Exception
	{
		return _target.getClass().getMethod(_method, new Class[0]).invoke(_target, new Object[0]);
	}

	// ------------------------------------------------------------------ web

	/** A fresh webwork context for the current user: request (URI, parameters), the session of the login, principal. */
	protected HttpServletRequest setWebContext(final String _uri, final Map _params)
	{
		final User user = getUser();
		final Map attributes = new HashMap();
		session.put(SESSION_USER, user);
		final HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> switch (method.getName())
				{
					case "getAttribute" -> session.get(args[0]);
					case "setAttribute" -> session.put(args[0], args[1]);
					case "removeAttribute" -> session.remove(args[0]);
					case "getAttributeNames" -> java.util.Collections.enumeration(session.keySet());
					case "getId" -> String.valueOf(System.identityHashCode(session));
					default -> objectMethod(proxy, method, args, "session");
				});
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> switch (method.getName())
				{
					case "getRequestURI", "getServletPath" -> _uri;
					case "getContextPath" -> "";
					case "getMethod" -> "GET";
					case "getParameter" -> _params.get(args[0]) == null ? null : ((String[]) _params.get(args[0]))[0];
					case "getParameterValues" -> _params.get(args[0]);
					case "getParameterMap" -> _params;
					case "getParameterNames" -> java.util.Collections.enumeration(_params.keySet());
					case "getAttribute" -> attributes.get(args[0]);
					case "setAttribute" -> attributes.put(args[0], args[1]);
					case "removeAttribute" -> attributes.remove(args[0]);
					case "getSession" -> httpSession;
					case "getRemoteUser" -> user == null ? null : user.getName();
					case "getUserPrincipal" -> user;
					default -> objectMethod(proxy, method, args, "request " + _uri);
				});
		ActionContext.setContext(new ActionContext());
		ServletActionContext.setRequest(request);
		ActionContext.setSession(session);
		ActionContext.setParameters(_params);
		ActionContext.setPrincipal(user);
		return request;
	}

	/** What the stand-in request and session answer to the calls they do not serve. */
	private static Object objectMethod(Object _proxy, Method _method, Object[] _args, String _text)
	{
		Class type = _method.getReturnType();
		return switch (_method.getName())
		{
			case "toString" -> _text;
			case "hashCode" -> Integer.valueOf(System.identityHashCode(_proxy));
			case "equals" -> Boolean.valueOf(_proxy == _args[0]);
			default -> type == boolean.class ? (Object) Boolean.FALSE : type == int.class ? (Object) Integer.valueOf(0) : type == long.class ? (Object) Long.valueOf(0) : null;
		};
	}

	/** Alias[!command].jspa?name=value&... : builds the action, sets the parameters, runs it and renders the result's view. */
	protected String request(String _url) throws Exception
	{
		String path = _url;
		String query = "";
		int q = _url.indexOf('?');
		if (q >= 0)
		{
			path = _url.substring(0, q);
			query = _url.substring(q + 1);
		}
		String alias = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.jspa$", "");
		String command = null;
		int bang = alias.indexOf('!');
		if (bang >= 0)
		{
			command = alias.substring(bang + 1);
			alias = alias.substring(0, bang);
		}
		Object[] definition = (Object[]) actions.get(alias);
		if (definition == null)
			throw new IllegalArgumentException("no action " + alias);
		Map params = new LinkedHashMap();
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			if (pairs[i].length() == 0)
				continue;
			int eq = pairs[i].indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
			String[] old = (String[]) params.get(name);
			List values = old == null ? new ArrayList() : new ArrayList(Arrays.asList(old));
			values.add(value);
			params.put(name, values.toArray(new String[values.size()]));
		}
		setWebContext("/secure/" + path.replaceFirst("^/?(secure/)?", ""), params);
		ActionSupport action = (ActionSupport) ComponentManager.getInstance().createInstance(Class.forName((String) definition[0]));
		for (Iterator it = params.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry param = (Map.Entry) it.next();
			setParameter(action, (String) param.getKey(), (String[]) param.getValue());
		}
		if (command != null)
			action.setCommand(command);
		String result = action.execute();
		StringBuffer out = new StringBuffer("result: " + result + "\n");
		for (Iterator it = action.getErrorMessages().iterator(); it.hasNext();)
			out.append("error: ").append(it.next()).append('\n');
		for (Iterator it = new TreeMap(action.getErrors()).entrySet().iterator(); it.hasNext();)
		{
			Map.Entry error = (Map.Entry) it.next();
			out.append("field error: ").append(error.getKey()).append(": ").append(error.getValue()).append('\n');
		}
		if (action instanceof JiraWebActionSupport && ((JiraWebActionSupport) action).getRedirectUrl() != null)
			out.append("redirect: ").append(((JiraWebActionSupport) action).getRedirectUrl()).append('\n');
		String view = (String) ((Map) definition[1]).get(result);
		if (view != null)
			out.append(render(view, action));
		return out.toString();
	}

	/** Sets a request parameter through the action's setter, converting the strings to the setter's type. */
	private static void setParameter(ActionSupport _action, String _name, String[] _values) throws Exception
	{
		String setter = "set" + Character.toUpperCase(_name.charAt(0)) + _name.substring(1);
		Method[] methods = _action.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (!methods[i].getName().equals(setter) || methods[i].getParameterTypes().length != 1)
				continue;
			Class type = methods[i].getParameterTypes()[0];
			Object value;
			try
			{
				value = convert(type, _values);
			}
			catch (IllegalArgumentException e)
			{
				continue;
			}
			try
			{
				methods[i].invoke(_action, new Object[] { value });
			}
			catch (InvocationTargetException e)
			{
				if (e.getTargetException() instanceof IllegalArgumentException)
					_action.addIllegalArgumentException(_name, (IllegalArgumentException) e.getTargetException());
				else
					throw e;
			}
			return;
		}
	}

	private static Object convert(Class _type, String[] _values)
	{
		String value = _values[0];
		if (_type == String[].class)
			return _values;
		if (_type == String.class || _type == Object.class)
			return value;
		if (value.length() == 0 && !_type.isPrimitive())
			return null;
		if (_type == Long.class || _type == long.class)
			return Long.valueOf(value);
		if (_type == Integer.class || _type == int.class)
			return Integer.valueOf(value);
		if (_type == Boolean.class || _type == boolean.class)
			return Boolean.valueOf(value);
		if (_type == Double.class || _type == double.class)
			return Double.valueOf(value);
		if (_type == Long[].class)
		{
			Long[] longs = new Long[_values.length];
			for (int i = 0; i < _values.length; i++)
				longs[i] = Long.valueOf(_values[i]);
			return longs;
		}
		throw new IllegalArgumentException("cannot convert to " + _type.getName());
	}

	/** Renders a view of the plug-in with Velocity: $action and $i18n (the action's I18n helper). */
	protected String render(String _view, Object _action) throws Exception
	{
		if (velocity == null)
		{
			Properties props = new Properties();
			props.setProperty("resource.loader", "class");
			props.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
			props.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
			velocity = new VelocityEngine(props);
			velocity.init();
		}
		VelocityContext context = new VelocityContext();
		context.put("action", _action);
		Object i18n = null;
		try
		{
			i18n = call(_action, "getI18nBean");
		}
		catch (NoSuchMethodException e)
		{
			i18n = _action instanceof JiraWebActionSupport ? ((JiraWebActionSupport) _action).getI18nHelper() : new I18nBean(getUser());
		}
		context.put("i18n", i18n);
		Template template = velocity.getTemplate(_view.replaceFirst("^/", ""), "UTF-8");
		StringWriter out = new StringWriter();
		template.merge(context, out);
		return out.toString();
	}
}
