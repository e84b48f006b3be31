// Stand-in for JIRA's startup and web front: enables the plug-in of atlassian-plugin.xml and runs console commands.
package com.atlassian.jira.launcher;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.plugin.report.workload.WorklogsEvaluation;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.bean.I18nBean;
import com.atlassian.minyaa.upgrade.PluginUpgradeManagerDirectory;
import com.atlassian.plugin.PluginAccessor;
import com.opensymphony.user.*;
import com.opensymphony.user.provider.memory.*;

import fr.kaamelot.reporter.AGroupData;

import java.io.*;
import java.lang.reflect.*;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

import javax.servlet.http.*;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.ofbiz.core.entity.*;
import org.ofbiz.core.util.UtilMisc;
import org.w3c.dom.*;

import webwork.action.*;

public class Launcher {
	private static final Logger log = Logger.getLogger(Launcher.class);

	/** Plug-in components that register themselves with a directory when built (type names, superclasses or interfaces). */
	private static final String MODEL_MANAGER = "com.bravavex.model.AbstractPluginModelManager";
	private static final String[] REGISTRARS = { MODEL_MANAGER, "com.bravavex.jira.template.provider.TemplateProvider",
			"com.bravavex.jira.notification.provider.NotificationTypeProvider", "com.bravavex.jira.icon.provider.IconsProvider",
			"com.bravavex.upgrade.AbstractPluginUpgradeManager" };

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** webwork1 actions of the plug-in by alias: [action class name, Map of result -> view]. */
	private final Map<String, Object[]> actions = new HashMap<>();
	private final List<Class<?>> componentClasses = new ArrayList<>();
	private VelocityEngine velocity;
	private Map<Object, Object> session = new HashMap<>();

	public static void main(String[] _args) throws Exception {
		Launcher launcher = boot();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String out = launcher.run(line);
			if (out.length() > 0)
				System.out.println(out);
		}
	}

	/** Wipes all data (entities, users, container, web context) and enables the plug-in. */
	public static Launcher boot() throws Exception {
		CoreFactory.reset();
		UserManager.getInstance();
		// the memory providers' static maps, created by their init()
		for (Map map : new Map[] { MemoryCredentialsProvider.users, MemoryAccessProvider.groups, MemoryProfileProvider.propertySets })
			if (map != null)
				map.clear();
		UserManager.getInstance().flushCaches();
		ComponentManager.reset();
		ActionContext.setContext(new ActionContext());
		ComponentManager.getInstance().getJiraAuthenticationContext().setUser(null);
		Launcher launcher = new Launcher();
		launcher.enable();
		return launcher;
	}

	private void enable() throws Exception {
		ComponentManager cm = ComponentManager.getInstance();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getClassLoader().getResourceAsStream("atlassian-plugin.xml")).getDocumentElement();
		((PluginAccessor) cm.getComponentInstance(PluginAccessor.class)).installPlugin(root.getAttribute("key"), root.getAttribute("name"));
		for (Element component : elements(root, "component")) {
			Class<?> impl = loadClass(component.getAttribute("class"));
			componentClasses.add(impl);
			cm.registerComponentClass(impl, impl);
			for (Element type : elements(component, "interface"))
				cm.registerComponentClass(loadClass(type.getTextContent().trim()), impl);
		}
		for (Element resource : elements(root, "resource"))
			if ("i18n".equals(resource.getAttribute("type")))
				I18nBean.addPluginBundle(resource.getAttribute("location"));
		for (Element action : elements(root, "action")) {
			Map<String, String> views = new HashMap<>();
			for (Element view : elements(action, "view"))
				views.put(view.getAttribute("name"), view.getTextContent().trim());
			actions.put(action.getAttribute("alias"), new Object[] { action.getAttribute("name"), views });
		}
		// model managers first (the entity model must be known before anything is stored), then the other registrars
		for (Class<?> impl : componentClasses)
			if (isA(impl, MODEL_MANAGER))
				cm.getComponentInstance(impl);
		for (Class<?> impl : componentClasses)
			if (isA(impl, REGISTRARS))
				cm.getComponentInstance(impl);
		// static initializers run now (the event listener registers itself there)
		for (Class<?> impl : componentClasses)
			Class.forName(impl.getName(), true, getClass().getClassLoader());
		for (Object line : getUpgradeDirectory().doUpgrades())
			log.info(line);
	}

	private static List<Element> elements(Element _parent, String _tag) {
		NodeList nodes = _parent.getElementsByTagName(_tag);
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++)
			elements.add((Element) nodes.item(i));
		return elements;
	}

	private Class<?> loadClass(String _name) throws ClassNotFoundException {
		return Class.forName(_name, false, getClass().getClassLoader());
	}

	private boolean isA(Class<?> _class, String... _typeNames) throws ClassNotFoundException {
		for (String typeName : _typeNames)
			if (loadClass(typeName).isAssignableFrom(_class))
				return true;
		return false;
	}

	private PluginUpgradeManagerDirectory getUpgradeDirectory() {
		return (PluginUpgradeManagerDirectory) ComponentManager.getComponentInstanceOfType(PluginUpgradeManagerDirectory.class);
	}

	/** Runs one console line; returns what it printed (errors included). */
	public String run(String _line) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		String result;
		try {
			System.setOut(new PrintStream(captured, true, "UTF-8"));
			List<String> words = split(_line);
			result = words.isEmpty() ? "" : execute(words.get(0), words.subList(1, words.size()));
		} catch (Throwable t) {
			while (t instanceof InvocationTargetException && t.getCause() != null)
				t = t.getCause();
			log.debug(_line, t);
			result = "error: " + (t.getMessage() != null ? t.getMessage() : t.toString());
		} finally {
			System.setOut(stdout);
		}
		return (captured.toString() + (result == null ? "" : result)).replaceAll("\\s+$", "");
	}

	/** Words split on blanks, "double quotes" group, # starts a comment. */
	static List<String> split(String _line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : _line.toCharArray()) {
			if (!quoted && Character.isWhitespace(c)) {
				if (word != null)
					words.add(word.toString());
				word = null;
				continue;
			}
			if (!quoted && c == '#' && word == null)
				break;
			if (word == null)
				word = new StringBuilder();
			if (c == '"')
				quoted = !quoted;
			else
				word.append(c);
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}

	private String execute(String _command, List<String> _args) throws Exception {
		String[] a = _args.toArray(new String[0]);
		return switch (_command) {
			case "user" -> user(arg(a, 0), a.length > 1 ? a[1] : a[0], a.length > 2 && "admin".equals(a[2]));
			case "login" -> login(arg(a, 0));
			case "project" -> project(arg(a, 0), a.length > 1 ? a[1] : a[0]);
			case "issue" -> issue(arg(a, 0), arg(a, 1));
			case "role" -> role(arg(a, 0), arg(a, 1), arg(a, 2));
			case "request" -> request(arg(a, 0));
			case "logwork" -> logwork(arg(a, 0), arg(a, 1), arg(a, 2), a.length > 3 ? a[3] : null);
			case "editwork" -> editwork(arg(a, 0), arg(a, 1), arg(a, 2));
			case "transition" -> transition(arg(a, 0), arg(a, 1), _args.subList(2, a.length));
			case "actions" -> actions(arg(a, 0), _args.subList(1, a.length));
			case "show" -> show(arg(a, 0));
			case "timesheet" -> timesheet();
			case "report" -> report(arg(a, 0));
			case "upgrade" -> lines(getUpgradeDirectory().doUpgrades());
			case "migrate" -> lines(getUpgradeDirectory().doMigrations());
			default -> throw new IllegalArgumentException("unknown command " + _command);
		};
	}

	private static String lines(Collection<?> _lines) {
		StringBuilder out = new StringBuilder();
		for (Object line : _lines)
			out.append(line).append('\n');
		return out.toString();
	}

	private static String arg(String[] _args, int _i) {
		if (_args.length <= _i)
			throw new IllegalArgumentException("missing argument " + (_i + 1));
		return _args[_i];
	}

	private String user(String _name, String _fullName, boolean _admin) throws Exception {
		User user = UserUtils.createUser(_name, _fullName, _name + "@example.com");
		if (_admin)
			UserUtils.addToGroup(user, "jira-administrators");
		return "user " + _name + (_admin ? " (admin)" : "");
	}

	private String login(String _name) throws Exception {
		ComponentManager.getInstance().getJiraAuthenticationContext().setUser(UserManager.getInstance().getUser(_name));
		session = new HashMap<>();
		setWebContext("/secure/Dashboard.jspa");
		return "logged in as " + _name;
	}

	private User getUser() {
		return ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
	}

	private String project(String _key, String _name) throws Exception {
		User lead = getUser();
		Project project = ComponentManager.getInstance().getProjectManager().createProject(_name, _key, null, lead == null ? null : lead.getName(), null, null);
		return "project " + project.getKey() + " " + project.getId();
	}

	/** The value; an error "no <what>" when there is none. */
	private static <T> T found(T _value, String _what) {
		if (_value == null)
			throw new IllegalArgumentException("no " + _what);
		return _value;
	}

	private Project getProject(String _key) {
		return found(ComponentManager.getInstance().getProjectManager().getProjectObjByKey(_key), "project " + _key);
	}

	private MutableIssue getIssue(String _key) {
		return found(ComponentManager.getInstance().getIssueManager().getIssueObject(_key), "issue " + _key);
	}

	private String issue(String _projectKey, String _summary) throws Exception {
		MutableIssue issue = ((IssueFactory) ComponentManager.getComponentInstanceOfType(IssueFactory.class)).getIssue();
		issue.setProjectId(getProject(_projectKey).getId());
		issue.setSummary(_summary);
		issue.setReporter(getUser());
		issue.setAssignee(getUser());
		return ComponentManager.getInstance().getIssueManager().createIssue(getUser(), UtilMisc.toMap("issue", issue)).getString("key");
	}

	private String role(String _projectKey, String _roleName, String _userName) throws Exception {
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		GenericValue role = found(first(delegator.findByAnd("ProjectRole", UtilMisc.toMap("name", _roleName))), "project role " + _roleName);
		UserManager.getInstance().getUser(_userName);
		Map actor = UtilMisc.toMap("pid", getProject(_projectKey).getId(), "projectroleid", role.getLong("id"),
				"roletype", "atlassian-user-role-actor", "roletypeparameter", _userName);
		if (delegator.findByAnd("ProjectRoleActor", actor).isEmpty())
			delegator.create("ProjectRoleActor", actor);
		return _userName + " is " + _roleName + " in " + _projectKey;
	}

	private WorklogManager getWorklogManager() {
		return (WorklogManager) ComponentManager.getComponentInstanceOfType(WorklogManager.class);
	}

	private String logwork(String _issueKey, String _day, String _duration, String _comment) throws Exception {
		return String.valueOf(getWorklogManager().create(getUser(), getIssue(_issueKey), DAY.parse(_day), seconds(_duration), _comment, true).getId());
	}

	private String editwork(String _worklogId, String _day, String _duration) throws Exception {
		return "worklog " + getWorklogManager().update(getUser(), Long.valueOf(_worklogId), DAY.parse(_day), seconds(_duration), null, true).getId() + " updated";
	}

	/** "1w2d3h30m" in seconds, with the instance's hours per day and days per week. */
	long seconds(String _duration) {
		var properties = ComponentManager.getInstance().getApplicationProperties();
		long hoursPerDay = Long.parseLong(properties.getDefaultBackedString("jira.timetracking.hours.per.day"));
		long daysPerWeek = Long.parseLong(properties.getDefaultBackedString("jira.timetracking.days.per.week"));
		Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)([wdhm])").matcher(_duration.toLowerCase());
		double total = 0;
		int end = 0;
		// Each piece must start where the previous one ended, so no blank may come between pieces,
		// whereas JIRA's own time tracking input also accepts spaced forms such as 1h 30m. For
		// example, with 8 hours per day, 1d2h gives 8*3600 + 2*3600 = 36000 seconds, and 1.5h
		// gives 5400. A quoted "1d 2h" stops after 1d, with end 2 short of the length 5, and is
		// rejected below.
		while (m.find() && m.start() == end) {
			char unit = m.group(2).charAt(0);
			total += Double.parseDouble(m.group(1)) * (unit == 'm' ? 60 : unit == 'h' ? 3600 : unit == 'd' ? 3600 * hoursPerDay : 3600 * hoursPerDay * daysPerWeek);
			end = m.end();
		}
		if (end == 0 || end != _duration.length())
			throw new IllegalArgumentException("bad duration " + _duration + " (e.g. 2h, 1d, 30m, 1h30m)");
		return (long) total;
	}

	private String transition(String _issueKey, String _action, List<String> _inputs) throws Exception {
		Map inputs = inputs(_inputs);
		ComponentManager.getInstance().getWorkflowManager().doAction(getIssue(_issueKey), getUser(), _action, inputs);
		return _issueKey + ": " + getIssue(_issueKey).getStatusObject().getName();
	}

	/** name=value inputs; worklogIds=1,2 becomes a List of Long. */
	private static Map inputs(List<String> _words) {
		Map<String, Object> inputs = new HashMap<>();
		for (String word : _words) {
			int eq = word.indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException("expected name=value: " + word);
			String name = word.substring(0, eq);
			String value = word.substring(eq + 1);
			if ("worklogIds".equals(name)) {
				List<Long> ids = new ArrayList<>();
				for (String id : value.split(","))
					if (id.trim().length() > 0)
						ids.add(Long.valueOf(id.trim()));
				inputs.put(name, ids);
			} else {
				inputs.put(name, value);
			}
		}
		return inputs;
	}

	private String actions(String _issueKey, List<String> _inputs) throws Exception {
		Collection names = ComponentManager.getInstance().getWorkflowManager().getAvailableActionNames(getIssue(_issueKey), getUser(), inputs(_inputs));
		return names.isEmpty() ? "no action available" : lines(names);
	}

	private String show(String _issueKey) throws Exception {
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		GenericValue issue = found(first(delegator.findByAnd("Issue", UtilMisc.toMap("key", _issueKey))), "issue " + _issueKey);
		StringBuilder out = new StringBuilder(_issueKey + " \"" + issue.getString("summary") + "\"\n");
		out.append("  status: ").append(name(delegator, "Status", issue.get("status"))).append('\n');
		out.append("  type: ").append(name(delegator, "IssueType", issue.get("type"))).append('\n');
		for (Map.Entry field : (Set<Map.Entry>) new TreeMap(issue.getAllFields()).entrySet())
			if (field.getValue() != null && !List.of("summary", "status", "type").contains(field.getKey()))
				out.append("  ").append(field.getKey()).append(": ").append(text(field.getValue())).append('\n');
		Map ofIssue = UtilMisc.toMap("issue", issue.getLong("id"));
		for (GenericValue value : (List<GenericValue>) delegator.findByAnd("CustomFieldValue", ofIssue, UtilMisc.toList("id"))) {
			Object v = null;
			for (String column : List.of("stringvalue", "numbervalue", "datevalue", "textvalue"))
				if (v == null)
					v = value.get(column);
			out.append("  custom field ").append(name(delegator, "CustomField", value.get("customfield"))).append(": ").append(text(v)).append('\n');
		}
		for (GenericValue wl : (List<GenericValue>) delegator.findByAnd("Worklog", ofIssue, UtilMisc.toList("id"))) {
			Long timesheetId = wl.getLong("timesheetId");
			GenericValue timesheet = timesheetId == null ? null : delegator.findByPrimaryKey("Issue", UtilMisc.toMap("id", timesheetId));
			out.append("  worklog ").append(wl.get("id")).append(' ').append(wl.get("author")).append(' ')
					.append(text(wl.get("startdate"))).append(' ').append(duration(wl.getLong("timeworked")))
					.append(" status=").append(wl.get("worklogStatus"))
					.append(" timesheet=").append(timesheet == null ? "-" : timesheet.getString("key"))
					.append(wl.get("body") == null ? "" : " \"" + wl.get("body") + "\"").append('\n');
		}
		return out.toString();
	}

	private static GenericValue first(List _rows) {
		return _rows.isEmpty() ? null : (GenericValue) _rows.get(0);
	}

	private static String name(GenericDelegator _delegator, String _entity, Object _id) throws Exception {
		if (_id == null)
			return "-";
		GenericValue gv = _delegator.findByPrimaryKey(_entity, UtilMisc.toMap("id", _id));
		return gv == null ? String.valueOf(_id) : gv.getString("name");
	}

	private static String duration(long _seconds) {
		return _seconds / 3600 + "h" + (_seconds % 3600 == 0 ? "" : _seconds % 3600 / 60 + "m");
	}

	private static String text(Object _value) {
		return _value instanceof Date date ? DATE_TIME.format(date) : String.valueOf(_value);
	}

	private Object getTimesheetReport() throws Exception {
		return ComponentManager.getComponentInstanceOfType(Class.forName("com.bravavex.timesheet.report.TimesheetReport"));
	}

	private String timesheet() throws Exception {
		setWebContext("/secure/Timesheet.jspa");
		return (String) call(getTimesheetReport(), "getAgregatedTimesheet");
	}

	private String report(String _issueKey) throws Exception {
		Issue issue = getIssue(_issueKey);
		Map params = (Map) call(getTimesheetReport(), "getVelocityParameters", new Class[] { Issue.class }, issue);
		StringBuilder out = new StringBuilder("report " + params.get("reportKey") + " of " + _issueKey + "\n");
		if (params.get("error") != null)
			out.append("error: ").append(params.get("error")).append('\n');
		if (params.get("rootGrpData") != null)
			group(out, (AGroupData) params.get("rootGrpData"), true, params.get("dateUtilsHelper"), (String) params.get("unitType"));
		return out.toString();
	}

	/** One line per group: its name, total time and time per day, children indented below. */
	private void group(StringBuilder _out, AGroupData _group, boolean _root, Object _dateUtilsHelper, String _unitType) throws Exception {
		_out.append("  ".repeat(_group.getLevel())).append(_root ? "Total" : _group.getTranslatedName());
		WorklogsEvaluation total = (WorklogsEvaluation) call(_group, "getGlobalWorklogsEvaluation");
		_out.append(": ").append(total == null ? "0" : format(_dateUtilsHelper, _unitType, total.getCumulatedTimeSpent()));
		for (Date date : (Collection<Date>) call(_group, "getDates")) {
			WorklogsEvaluation we = (WorklogsEvaluation) call(_group, "getWorklogsEvaluation", new Class[] { Object.class }, date);
			_out.append(' ').append(DAY.format(date)).append('=').append(format(_dateUtilsHelper, _unitType, we.getCumulatedTimeSpent()));
		}
		_out.append('\n');
		for (Object child : _group.getGroupDatas().values())
			group(_out, (AGroupData) child, false, _dateUtilsHelper, _unitType);
	}

	private static String format(Object _dateUtilsHelper, String _unitType, long _seconds) throws Exception {
		return (String) call(_dateUtilsHelper, "getFormatedDuration", new Class[] { String.class, long.class }, _unitType, _seconds);
	}

	private static Object call(Object _target, String _method, Class<?>[] _types, Object... _args) throws Exception {
		return _target.getClass().getMethod(_method, _types).invoke(_target, _args);
	}

	private static Object call(Object _target, String _method) throws Exception {
		return call(_target, _method, new Class[0]);
	}

	/** A fresh webwork context for the current user: the request of the URI, the session of the login. */
	private void setWebContext(String _uri) {
		session.put(PluginUpgradeManagerDirectory.SESSION_USER, getUser());
		HttpSession httpSession = proxy(HttpSession.class, "session", session, Map.of());
		ActionContext.setContext(new ActionContext());
		ServletActionContext.setRequest(proxy(HttpServletRequest.class, "request " + _uri, new HashMap<>(),
				Map.of("getRequestURI", _uri, "getSession", httpSession)));
		ActionContext.setSession(session);
	}

	/** A stand-in request or session: attributes in the map, answers by method name, else Object's methods, false, 0 or null. */
	private <T> T proxy(Class<T> _type, String _text, Map<Object, Object> _attributes, Map<String, Object> _answers) {
		return _type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { _type }, (proxy, method, args) -> {
			Class<?> type = method.getReturnType();
			return switch (method.getName()) {
				case "getAttribute" -> _attributes.get(args[0]);
				case "setAttribute" -> _attributes.put(args[0], args[1]);
				case "removeAttribute" -> _attributes.remove(args[0]);
				case "toString" -> _text;
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> _answers.containsKey(method.getName()) ? _answers.get(method.getName())
						: type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
			};
		}));
	}

	/** Alias[!command].jspa?name=value&... : builds the action, sets the parameters, runs it and renders the result's view. */
	private String request(String _url) throws Exception {
		String[] url = _url.split("\\?", 2);
		String[] target = url[0].substring(url[0].lastIndexOf('/') + 1).replaceFirst("\\.jspa$", "").split("!", 2);
		Object[] definition = found(actions.get(target[0]), "action " + target[0]);
		Map<String, String[]> params = new LinkedHashMap<>();
		for (String pair : (url.length > 1 ? url[1] : "").split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String[] old = params.getOrDefault(name, new String[0]);
			String[] values = Arrays.copyOf(old, old.length + 1);
			values[old.length] = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(name, values);
		}
		setWebContext("/secure/" + url[0].replaceFirst("^/?(secure/)?", ""));
		JiraWebActionSupport action = (JiraWebActionSupport) ComponentManager.getInstance().createInstance(Class.forName((String) definition[0]));
		for (Map.Entry<String, String[]> param : params.entrySet())
			setParameter(action, param.getKey(), param.getValue());
		if (target.length > 1)
			action.setCommand(target[1]);
		String result = action.execute();
		StringBuilder out = new StringBuilder("result: " + result + "\n");
		for (Object error : action.getErrorMessages())
			out.append("error: ").append(error).append('\n');
		for (Map.Entry error : (Set<Map.Entry>) new TreeMap(action.getErrors()).entrySet())
			out.append("field error: ").append(error.getKey()).append(": ").append(error.getValue()).append('\n');
		if (action.getRedirectUrl() != null)
			out.append("redirect: ").append(action.getRedirectUrl()).append('\n');
		String view = ((Map<String, String>) definition[1]).get(result);
		if (view != null)
			out.append(render(view, action));
		return out.toString();
	}

	private static void setParameter(ActionSupport _action, String _name, String[] _values) throws Exception {
		String setter = "set" + Character.toUpperCase(_name.charAt(0)) + _name.substring(1);
		for (Method method : _action.getClass().getMethods()) {
			if (!method.getName().equals(setter) || method.getParameterCount() != 1)
				continue;
			try {
				method.invoke(_action, convert(method.getParameterTypes()[0], _values));
			} catch (IllegalArgumentException e) {
				continue; // not convertible to this setter's type
			} catch (InvocationTargetException e) {
				if (!(e.getTargetException() instanceof IllegalArgumentException cause))
					throw e;
				_action.addIllegalArgumentException(_name, cause);
			}
			return;
		}
	}

	/** An empty string is a null Long. */
	private static Object convert(Class<?> _type, String[] _values) {
		// Only these four setter types are filled. Any other type throws here, so setParameter
		// moves on to the next setter of that name, and if none fits the parameter is dropped
		// without a message. Webwork instead converts request parameters to further types, such as
		// int, through its own converters.
		if (_type == String[].class)
			return _values;
		if (_type == String.class)
			return _values[0];
		if (_type == Long.class)
			return _values[0].length() == 0 ? null : Long.valueOf(_values[0]);
		if (_type == boolean.class)
			return Boolean.valueOf(_values[0]);
		throw new IllegalArgumentException("cannot convert to " + _type.getName());
	}

	/** Velocity with $action and $i18n (the action's I18n bean, else its I18n helper). */
	private String render(String _view, JiraWebActionSupport _action) throws Exception {
		if (velocity == null) {
			Properties props = new Properties();
			props.setProperty("resource.loader", "class");
			props.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
			props.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
			velocity = new VelocityEngine(props);
			velocity.init();
		}
		VelocityContext context = new VelocityContext();
		context.put("action", _action);
		try {
			context.put("i18n", call(_action, "getI18nBean"));
		} catch (NoSuchMethodException e) {
			context.put("i18n", _action.getI18nHelper());
		}
		StringWriter out = new StringWriter();
		velocity.getTemplate(_view.replaceFirst("^/", ""), "UTF-8").merge(context, out);
		return out.toString();
	}
}
