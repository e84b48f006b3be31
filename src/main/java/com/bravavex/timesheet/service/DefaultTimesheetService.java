/*
 * Implements the timesheet service on top of JIRA issues and worklogs. A timesheet is an issue in
 * the timesheet project that covers one owner and one date range, and its worklogs are those
 * written by that owner with a start date inside the range. Worklog queries are built as lists of
 * OFBiz entity expressions over the ViewTimesheetWorklogs view, which the lookup methods AND
 * together. The status-change methods pass each matching worklog to the extended worklog service.
 * Periods come from a scheme configuration's relative start and period expressions, and
 * findTimesheet looks up the matching issue or creates one when none exists.
 */
package com.bravavex.timesheet.service;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.user.UserUtils;
import com.atlassian.core.util.collection.EasyList;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.ManagerFactory;
import com.atlassian.jira.bc.issue.worklog.ExtendedWorklogService;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.function.issue.FunctionHelper;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueFieldUpdateException;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.worklog.IssueWorklog;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.plugin.report.DefaultIssueBeanHelper;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.CustomPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.jira.util.ImportUtils;
import com.atlassian.jira.util.ParameterUtils;
import com.atlassian.jira.util.ofbiz.GenericValueUtils;
import com.atlassian.jira.web.bean.I18nBean;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.minyaa.timesheet.IssueActionsAndOrOperations;
import com.atlassian.minyaa.timesheet.TimesheetActionsAwareWorklog;
import com.bravavex.factories.ConstantsMappingManager;
import com.bravavex.factories.FactoryException;
import com.bravavex.jira.workflow.transition.AutoTransitionManager;
import com.bravavex.timesheet.Timesheet;
import com.bravavex.timesheet.TimesheetConstants;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.TimesheetImpl;
import com.bravavex.timesheet.scheme.TimesheetConfig;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.timesheet.scheme.actions.I18nTimesheetScheme;
import com.bravavex.util.I18nBeanLocationHelper;
import com.bravavex.util.RelativeDatetools;
import com.opensymphony.user.EntityNotFoundException;
import com.opensymphony.user.User;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.EntityCondition;
import org.ofbiz.core.entity.EntityConditionList;
import org.ofbiz.core.entity.EntityExpr;
import org.ofbiz.core.entity.EntityFindOptions;
import org.ofbiz.core.entity.EntityListIterator;
import org.ofbiz.core.entity.EntityOperator;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

/**
 * Default implementation.
 */
public class DefaultTimesheetService extends AbstractTimesheetService {

	/**
	 * The log object to use for the class.
	 */
	private static final Logger	log	= Logger.getLogger(DefaultTimesheetService.class);

	/**
	 * Resource key whose translated text is the date pattern used in new timesheet summaries;
	 * getSummaryDateFormat falls back to yyyy-MM-dd when that text is not a valid pattern.
	 */
	public static final String	SUMMARY_DATE_FORMAT		= "timesheet.format.date.in.summary";

	/**
	 * Icon modes become a directory segment of the icon path, so each mode needs a matching folder
	 * under the worklogstatus images; ICON_MODE_SMALL is the one used by
	 * getSmallWorklogStatusIconUrl.
	 */
	public static final String	ICON_MODE_ON					= "on";
	public static final String	ICON_MODE_OFF				= "off";
	public static final String	ICON_MODE_SMALL			= "small";

	/**
	 * Collaborators are handed in by the constructor; only authenticationContext is final, the
	 * others are protected and can be reassigned.
	 */
	protected final JiraAuthenticationContext	authenticationContext;

	protected WorkflowManager							workflowManager;

	protected ExtendedWorklogService					worklogService;

	protected CustomFieldManager									customFieldManager;

	protected ConstantsManager				constantsManager;

	protected ProjectManager projectManager;
	protected IssueManager			issueManager;
	protected IssueFactory		issueFactory;

	protected IssueIndexManager		issueIndexManager;

	protected AutoTransitionManager	autoTransitionManager;
	protected ConstantsMappingManager	constantsMappingManager;

	/**
	 * Taken from the helper's shared instance when the service is built, not passed in like the
	 * other collaborators.
	 */
	protected DefaultIssueBeanHelper issueBeanHelper=DefaultIssueBeanHelper.getInstance();

	/**
	 * Issue type for Timehseet
	 */
	private IssueType					issueType;

	/**
	 * Map from status name to icon file name; it stays null until getWorklogStatusIcons fills it
	 * on first call.
	 */
	private Map												worklogStatusIcons	= null;

	/**
	 * Supplies the default TimesheetConfig when getTimesheet is called without one.
	 */
	private TimesheetSchemeManager	timesheetSchemeManager;

	
	/**
	 * Stores the collaborators without checking them for null, so a missing one only fails later
	 * when a method uses it.
	 */
	public DefaultTimesheetService(ExtendedWorklogService _worklogService, CustomFieldManager _customFieldManager,
			ConstantsManager _constantsManager, ProjectManager _projectManager,
			IssueManager _issueManager, IssueIndexManager _issueIndexManager,
			AutoTransitionManager _autoTransitionManager, IssueFactory _issueFactory,
			TimesheetSchemeManager _timesheetSchemeManager, ConstantsMappingManager _constantsMappingManager,
			WorkflowManager _workflowManager,	JiraAuthenticationContext _authenticationContext)
	{
		this.worklogService = _worklogService;
		this.customFieldManager=_customFieldManager;
		this.constantsManager=_constantsManager;
		this.projectManager=_projectManager;
		issueManager = _issueManager;
		issueIndexManager = _issueIndexManager;
		autoTransitionManager = _autoTransitionManager;
		issueFactory = _issueFactory;
		timesheetSchemeManager = _timesheetSchemeManager;
		constantsManager = _constantsManager;
		constantsMappingManager = _constantsMappingManager;
		authenticationContext=_authenticationContext;
		workflowManager=_workflowManager;
	}
	
	@Override
	public IssueActionsAndOrOperations getActions(String _issueId)
	{
		// Each call builds a new actions object for the given issue id; nothing is cached between
		// calls.
		return new TimesheetActionsAwareWorklog(authenticationContext,issueManager, workflowManager,
				_issueId, TimesheetActionsAwareWorklog.NO_WORKLOG_ONLY);
	}

	/**
	 * Fills the map lazily with the four worklog status names used throughout this class; the keys
	 * must match those status strings exactly.
	 */
	private Map getWorklogStatusIcons() {
		if (worklogStatusIcons == null) {
			worklogStatusIcons = new HashMap();
			worklogStatusIcons.put("Created", "created.png");
			worklogStatusIcons.put("To validate", "toValidate.png");
			worklogStatusIcons.put("To review", "toReview.png");
			worklogStatusIcons.put("Validated", "validated.png");
		}
		return worklogStatusIcons;
	}

	/**
	 * Joins the icon mode and the status's file name into a plugin resource path; for example
	 * status Validated in mode small gives .../worklogstatus/small/validated.png.
	 */
	public String getWorklogStatusIconUrl(String _statusName, String _iconMode)
	{
		String statusImg = (String) getWorklogStatusIcons().get(_statusName);
		return "download/resources/jira.plugin.bravavex.time:Actions/timesheet.images/worklogstatus/" + _iconMode + "/" + statusImg;
	}

	public String getSmallWorklogStatusIconUrl(String _statusName) {
		return getWorklogStatusIconUrl(_statusName, ICON_MODE_SMALL);
	}

	/**
	 * Do the selected Timsheet Issue has one or more "Created" Worklog ?
	 * 
	 * @param _issue
	 *          The Timesheet Issue.
	 * @return true if contains Created Worklog, false otherwise.
	 */
	public boolean hasCreatedWorklog(Issue _issue) throws TimesheetException
	{
		// The single-status checks pass the plain status string that is stored in the
		// worklogStatus column.
		return hasWorklogInStatus(_issue, "Created");
	}

	public boolean hasToReviewWorklog(Issue _issue) throws TimesheetException
	{
		return hasWorklogInStatus(_issue, "To review");
	}

	public boolean hasToValidateWorklog(Issue _issue) throws TimesheetException
	{
		return hasWorklogInStatus(_issue, "To validate");
	}

	public boolean hasValidatedWorklog(Issue _issue) throws TimesheetException
	{
		return hasWorklogInStatus(_issue, "Validated");
	}
	
	
	public boolean hasUnvalidatedWorklog(Issue _issue) throws TimesheetException
	{
		// True when at least one worklog of the timesheet is Created, To review or To validate;
		// worklogs with no status are not counted here, unlike in the setters that pass the
		// null-status flag.
		return hasWorklogInStatus(_issue, (List)null, EasyList.build("Created", "To review", "To validate"));
	}

	public boolean hasWorklogInStatus(Issue _issue, String _status) throws TimesheetException
	{
		return hasWorklogInStatus(_issue, (List)null, EasyList.build(_status));
	}

	public boolean hasWorklogInStatus(Issue _issue, List _worklogIds, List _statuses) throws TimesheetException
	{
		// Builds the owner, date-range, id and status filters and loads every matching worklog
		// before testing the size; a null id list means all worklogs of the timesheet.
		List filteringExprs = getTimesheetFilteringExpr(_issue, _worklogIds, _statuses);
		return getTimesheetWorklogs(filteringExprs).size() > 0;
	}

	/**
	 * Set All Timesheet's Worklog status to "To validate".
	 * 
	 * @param _issue
	 *          The Timesheet Issue.
	 */
	public void setAllToValidate(Issue _issue) throws TimesheetException
	{
		// No status list is passed, so every worklog in the period moves to To validate, including
		// ones already Validated.
		List filteringExprs = getTimesheetFilteringExpr(_issue, (List) null, (List) null);
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "To validate");
	}

	/**
	 * Set All Timesheet's Worklog status to "To validate". Any Worklog status is valid except "Validated".
	 * 
	 * @param _issue
	 *          The Timesheet Issue.
	 */
	public void setAllNotValidatedToValidate(Issue _issue) throws TimesheetException
	{
		setNotValidatedToValidate(_issue, (List) null);
	}
	
	/**
	 * Set Timesheet's "Created" Worklogs, and those without status, to "To validate".
	 * 
	 * @param _issue
	 *          The Timesheet Issue.
	 */
	public void setAllCreatedToValidate(Issue _issue) throws TimesheetException
	{
		// The true flag also accepts worklogs whose status is null, alongside the Created ones.
		List filteringExprs = getTimesheetFilteringExpr(_issue, (List) null, EasyList.build("Created"),true);
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "To validate");
	}

	public void setAllToReviewToValidate(Issue _issue) throws TimesheetException
	{
		// Only worklogs that are currently To review move back to To validate.
		List filteringExprs = getTimesheetFilteringExpr(_issue, (List) null, EasyList.build("To review"));
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "To validate");
	}

	public void setToValidateValidated(Issue _issue, List _worklogIds) throws TimesheetException {
		// With a null id list every To validate worklog of the timesheet is validated; with ids,
		// only those that are also To validate change, and the rest are ignored without error.
		List filteringExprs = getTimesheetFilteringExpr(_issue, _worklogIds, EasyList.build("To validate"));
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "Validated");
	}
	
	public void setReviewedValidated(Issue _issue, List _worklogIds) throws TimesheetException {
		// Accepts both To validate and To review, so a worklog can be validated straight from
		// review.
		List filteringExprs = getTimesheetFilteringExpr(_issue, _worklogIds, EasyList.build("To validate", "To review"));
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "Validated");
	}
	
	public void setNotValidatedToValidate(Issue _issue, List _worklogIds) throws TimesheetException {
		// Created, To review and status-less worklogs move to To validate; Validated ones and
		// those already To validate are left as they are.
		List filteringExprs = getTimesheetFilteringExpr(_issue, _worklogIds, EasyList.build("Created", "To review"),true);
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "To validate");
	}

	public void setToValidateToReview(Issue _issue, List _worklogIds) throws TimesheetException {
		// Reverse step: To validate worklogs among the given ids are sent back to To review.
		List filteringExprs = getTimesheetFilteringExpr(_issue, _worklogIds, EasyList.build("To validate") );
		List timesheetWorklogs = getTimesheetWorklogs(filteringExprs);
		updateWorklogStatus(timesheetWorklogs, "To review");
	}

	/**
	 * Same as the four-argument form, but worklogs without a status are not accepted.
	 */
	protected List getTimesheetFilteringExpr(Issue _issue, List _worklogIds, List _worklogStatuses) throws TimesheetException
	{
		return getTimesheetFilteringExpr(_issue,_worklogIds,_worklogStatuses,false);
	}
	
	/**
	 * Create expresion to filter Worklogs by ids or statuses.
	 * 
	 * @param _issue
	 *          The Timesheet Issue.
	 * @param _worklogIds
	 *          The Worklog ids to filter. Can be null.
	 * @param _worklogStatuses
	 *          The Worklog statuses to accept. Can be null.
	 * @param _includeNullStatuses
	 *          Whether Worklogs without status are accepted too.
	 * @return List containing the conditions.
	 */
	protected List getTimesheetFilteringExpr(Issue _issue, List _worklogIds, List _worklogStatuses, boolean _includeNullStatuses) throws TimesheetException
	{
		List filteringExprs = null;
		List filteringStatusExprs=null;
		try
		{
			// Wrapping the issue gives the owner and period for the base filter: author equals the
			// owner's name, and startdate lies between start and end, both ends inclusive.
			Timesheet timesheet = new TimesheetImpl(_issue);
			filteringExprs = addQueryParams(timesheet.getOwner(), timesheet.getStartDate(), timesheet.getEndDate());
			if (_worklogIds != null)
			{
				EntityExpr worklogIdsExpr = new EntityExpr("id", EntityOperator.IN, _worklogIds);
				filteringExprs.add(worklogIdsExpr);
			}
			
			// Status alternatives are gathered separately so they can be ORed with each other
			// while the outer list is ANDed; for example statuses [Created] with the null flag
			// give (status IN Created OR status is null).
			filteringStatusExprs=new ArrayList();
			
			if (_worklogStatuses != null)
			{
				EntityExpr worklogStatusesExpr = new EntityExpr("worklogStatus", EntityOperator.IN, _worklogStatuses);
				filteringStatusExprs.add(worklogStatusesExpr);
			}

			if (_includeNullStatuses)
			{
				EntityExpr worklogStatusesExpr = new EntityExpr("worklogStatus", EntityOperator.EQUALS, null);
				filteringStatusExprs.add(worklogStatusesExpr);
			}

			// With no statuses and the flag off, no status condition is added, so worklogs of
			// every status match.
			if (! filteringStatusExprs.isEmpty()) {
				filteringExprs.add(new EntityConditionList(filteringStatusExprs, EntityOperator.OR));
			}

			return filteringExprs;
		}
		catch (Exception e)
		{
			// Any exception, including one from wrapping the issue, is printed and rethrown as
			// TimesheetException.
			e.printStackTrace();
			throw new TimesheetException("getTimesheetFilteringExpr failed ...", e);
		}
	}

	/**
	 * Loads all worklogs of the timesheet; as approver, an extra projectId IN condition limits
	 * them to projects the current user may approve, and a user with no such project gets a
	 * TimesheetException instead of an empty list.
	 */
	public List getTimesheetWorklogs(Issue _issue, boolean _asApprover) throws TimesheetException
	{
		List filteringExprs = getTimesheetFilteringExpr(_issue, (List) null, (List) null);
		if (_asApprover)
		{
			User approver = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
			filteringExprs.addAll(getApprovableFilteringExpr(approver));
		}
		return getTimesheetWorklogs(filteringExprs);
	}

	/**
	 * Updates one worklog at a time through the worklog service; each element must be an
	 * IssueWorklog, and the first failure ends the loop and is rethrown as TimesheetException.
	 */
	public void updateWorklogStatus(List _timesheetWorklogs, String _worklogStatus) throws TimesheetException
	{
		try
		{
			Iterator iterator = _timesheetWorklogs.iterator();
			while (iterator.hasNext())
			{
				IssueWorklog issueWorklog = (IssueWorklog) iterator.next();
				worklogService.updateWorklogStatus(issueWorklog.getId(), _worklogStatus);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
      throw new TimesheetException("Worklog Status Update fails ...", e);
		}
	}

	/**
	 * Turns the approver's approvable projects into a projectId IN condition on their ids; the
	 * returned list is new, and callers append further conditions to it.
	 */
	protected List getApprovableFilteringExpr(User _approver) throws TimesheetException {
		List filteringExprs = new ArrayList();
		Collection projects = getApprovableProjects(_approver);
		if (projects.isEmpty())
		{
			throw new TimesheetException("User [" + _approver.getFullName() + "] has not Approval Permission for any Project.");
		}
		EntityExpr onProjectsExpr = new EntityExpr("projectId", EntityOperator.IN, GenericValueUtils.transformToLongIdsList(projects));
		filteringExprs.add(onProjectsExpr);

		return filteringExprs;
	}

	/**
	 * Defaults to not restricting the result to To validate worklogs.
	 */
	protected List getTimesheetFilteringExpr(Timesheet _timesheetCriteria, boolean _showValidated) throws TimesheetException {
		return getTimesheetFilteringExpr(_timesheetCriteria, _showValidated, false);
	}

	
	/**
	 * Builds search filters from partial criteria: start date, end date and owner are each added
	 * only when set, and a null criteria object adds none of them.
	 */
	protected List getTimesheetFilteringExpr(Timesheet _timesheetCriteria, boolean _showValidated, boolean _showOnlyToValidate) throws TimesheetException {
		List filteringExprs = new ArrayList();
		// Timesheets whose status is the one mapped to Timesheet Validated are excluded unless
		// validated ones are asked for; a failed mapping lookup is rethrown as TimesheetException.
		if (!_showValidated)
		{
			try {
				Status status = constantsMappingManager.getStatus("Timesheet Validated");
				EntityExpr timesheetStatusesExpr = new EntityExpr("timesheetStatus", EntityOperator.NOT_EQUAL, status.getId());
				filteringExprs.add(timesheetStatusesExpr);
			} catch (FactoryException e) {
				e.printStackTrace();
				throw new TimesheetException(e);
			}
		}
		// This tests the worklog status, not the timesheet status, so only timesheets that hold at
		// least one To validate worklog come back.
		if (_showOnlyToValidate) {
			EntityExpr onlyToValidateExpr = new EntityExpr("worklogStatus", EntityOperator.EQUALS, "To validate");
			filteringExprs.add(onlyToValidateExpr);
		}
		if (_timesheetCriteria != null)
		{
			if (_timesheetCriteria.getStartDate() != null)
			{
				// Both date bounds are inclusive and apply to the worklog start date, as in
				// addQueryParams.
				EntityExpr createdAfterExpr = new EntityExpr("startdate", EntityOperator.GREATER_THAN_EQUAL_TO, new Timestamp(_timesheetCriteria.getStartDate().getTime()));
				filteringExprs.add(createdAfterExpr);
			}
			if (_timesheetCriteria.getEndDate() != null)
			{
				EntityExpr createdBeforeExpr = new EntityExpr("startdate", EntityOperator.LESS_THAN_EQUAL_TO, new Timestamp(_timesheetCriteria.getEndDate().getTime()));
				filteringExprs.add(createdBeforeExpr);
			}
			if (_timesheetCriteria.getOwner() != null)
			{
				EntityExpr userExpr = new EntityExpr("author", EntityOperator.EQUALS, _timesheetCriteria.getOwner().getName());
				filteringExprs.add(userExpr);
			}

		}
		return filteringExprs;
	}

	
	/**
	 * Returns the distinct ids of timesheets matching the criteria; no approval-project filter is
	 * added, and the owner filter applies only if the criteria has an owner.
	 */
	public Collection getOwnedTimesheetIds(Timesheet _timesheetCriteria, boolean _showValidated) throws TimesheetException
	{
		List filteringExprs = getTimesheetFilteringExpr(_timesheetCriteria, _showValidated);
		return getFilteredTimesheetIds(filteringExprs);
	}
	

	/**
	 * Returns an empty list when the current user may approve no project, so the exception in
	 * getApprovableFilteringExpr is never reached on this path.
	 */
	public Collection getTimesheetIdsToApprove(Timesheet _timesheetCriteria, boolean _showValidated, boolean _showOnlyToValidate) throws TimesheetException
	{
		Collection timesheetIds=null;
		User approver = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
		if (hasApprovalPermission(approver)) {

			List filteringExprs = getApprovableFilteringExpr(approver);
			List groupingFields=new ArrayList();
			// When only To validate worklogs are wanted, worklogStatus and projectId join the
			// selected columns; since the predicate below accepts every row, this changes which
			// distinct rows are read but not the set of ids returned.
			if (_showOnlyToValidate) {
				groupingFields=EasyList.build("worklogStatus","projectId");
			}

			filteringExprs.addAll(getTimesheetFilteringExpr(_timesheetCriteria, _showValidated, _showOnlyToValidate));

			Predicate predicate=new Predicate() {
				public boolean evaluate(Object object) {
					return true;
				}
			};
			timesheetIds=getFilteredTimesheetIds(filteringExprs, groupingFields, predicate);
		}
		else {
			timesheetIds=Collections.EMPTY_LIST;
		}
		return timesheetIds;
	}

	/**
	 * True when the user holds the approve-worklog permission in at least one project.
	 */
	public boolean hasApprovalPermission(User _approver)
	{
		return  ! getApprovableProjects(_approver).isEmpty();
	}
	

	/**
	 * Selects only the timesheet id and due date columns and keeps every row that has a timesheet
	 * id.
	 */
	public Collection getFilteredTimesheetIds(List _filteringExprs) throws TimesheetException
	{
		Predicate predicate=new Predicate() {
			public boolean evaluate(Object object) {
				return true;
			}};
		return getFilteredTimesheetIds(_filteringExprs, Collections.EMPTY_LIST, predicate);
	}
	
	public Collection getFilteredTimesheetIds(List _filteringExprs, Collection _groupingFields, Predicate _predicate) throws TimesheetException {
		// Reads the ViewTimesheetWorklogs view through a list iterator, ANDing all filters and
		// selecting distinct timesheetId and timesheetDueDate plus any grouping fields, ordered by
		// due date ascending.
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		// Ids go into a HashSet, so several rows for one timesheet collapse into one entry, and
		// the due-date order of the query is not kept in the result.
		Set foundTimesheets = new HashSet();
		EntityListIterator ei = null;
		try {
			EntityFindOptions findOptions = new EntityFindOptions();
			EntityCondition condition = new EntityConditionList(_filteringExprs, EntityOperator.AND);

			findOptions.setDistinct(true);
			
			Collection fieldsToSelect=EasyList.build("timesheetId","timesheetDueDate");
			fieldsToSelect.addAll(_groupingFields);
			ei = delegator.findListIteratorByCondition("ViewTimesheetWorklogs", condition, null, 
					fieldsToSelect, UtilMisc.toList("timesheetDueDate ASC"), findOptions);

			// The iterator returns null once the rows run out; rows with a null timesheetId are
			// skipped, and the predicate decides for each remaining row whether its id is kept.
			GenericValue gv = ei.next();
			while (gv != null) {
				Long timesheetId = gv.getLong("timesheetId");
				if (timesheetId != null) {
					if (_predicate.evaluate(gv)) {
						foundTimesheets.add(timesheetId);
					}
				}
				gv = ei.next();
			}
		} 
		catch (GenericEntityException e) {
			log.error(e);
			throw new TimesheetException(e);
		}
		finally {
			// The iterator is closed in every case; a failure while closing is also logged and
			// thrown as TimesheetException.
			if (ei != null) {
				try {
					ei.close();
				} catch (GenericEntityException e) {
					log.error(e);
					throw new TimesheetException(e);
				}
			}
		}
		return foundTimesheets;
	}

	/**
	 * Loads the issue by id and wraps it; a DataAccessException from the lookup becomes a
	 * TimesheetException naming the id.
	 */
	public Timesheet getTimesheetById(Long _timesheetId) throws TimesheetException
	{
		Timesheet timesheet=null;
		try
		{
			Issue issue=issueManager.getIssueObject(_timesheetId);
			timesheet=new TimesheetImpl(issue);
		}
		catch (DataAccessException e)
		{
			throw new TimesheetException("Unknow Timesheet " + _timesheetId);
		}
		return timesheet;
	}
	
	/**
	 * Retrieve the matching Worklog entries as a List of extended Worklogs.
	 * 
	 * @param _filteringExprs
	 *          The filtering conditions on the case.
	 * @return List conatining the Worklogs for the Timesheet.
	 */
	public List getTimesheetWorklogs(List _filteringExprs) throws TimesheetException
	{
		// Each raw row from the view is converted by the worklog service into an extended worklog,
		// keeping the order given by getWorklogs.
		List timesheetWorklogs = new ArrayList();
		List worklogsOnIssues = getWorklogs(_filteringExprs);
		Iterator iter = worklogsOnIssues.iterator();
		while (iter.hasNext())
		{
			GenericValue gvWorklog = (GenericValue) iter.next();
			timesheetWorklogs.add(worklogService.convertToExtendedWorklog(gvWorklog));
		}
		return timesheetWorklogs;
	}

	/**
	 * Base filter for one timesheet: author equals the user's login name and the worklog start
	 * date lies within start and end, both inclusive; none of the three arguments may be null,
	 * since each is dereferenced.
	 */
	protected List addQueryParams(User _user, Date _startDate, Date _endDate)
	{
		List queryParams = new ArrayList();
		EntityExpr userExpr = new EntityExpr("author", EntityOperator.EQUALS, _user.getName());
		EntityExpr createdAfterExpr = new EntityExpr("startdate", EntityOperator.GREATER_THAN_EQUAL_TO, new Timestamp(_startDate.getTime()));
		EntityExpr createdBeforeExpr = new EntityExpr("startdate", EntityOperator.LESS_THAN_EQUAL_TO, new Timestamp(_endDate.getTime()));
		queryParams.add(userExpr);
		queryParams.add(createdAfterExpr);
		queryParams.add(createdBeforeExpr);
		return queryParams;
	}

	
	/**
	 * Runs findByAnd on the ViewTimesheetWorklogs view, newest issue first and, within an issue,
	 * newest created worklog first; a null filter list is refused with TimesheetException, and
	 * query failures are wrapped together with the filters' text.
	 */
	protected List getWorklogs(List _filteringExprs) throws TimesheetException
	{
		if (_filteringExprs != null)
		{
			GenericDelegator delegator = CoreFactory.getGenericDelegator();
			List orderingFields = new ArrayList();
			try
			{
				orderingFields.addAll(UtilMisc.toList("issue DESC", "create DESC"));
				return delegator.findByAnd("ViewTimesheetWorklogs", _filteringExprs, orderingFields);
			}
			catch (Exception e)
			{
				e.printStackTrace();
        throw new TimesheetException("getWorklogs for Timesheet with criteria ..." + _filteringExprs.toString(), e);
			}
		}
		else
		{
      throw new TimesheetException("Argument filteringExprs should not be null ...");
		}
	}

	/**
	 * Finds or creates the timesheet period that contains the worklog: the worklog start date
	 * seeds the calculation with period index 0, and the owner is looked up from the worklog
	 * author, where an unknown author raises TimesheetException.
	 */
	public Timesheet getTimesheet(Worklog _worklog, TimesheetConfig _timesheetConfig) throws TimesheetException
	{
		Calendar initialDate = Calendar.getInstance();
		User owner = null;
		try
		{
			initialDate.setTime(_worklog.getStartDate());
			owner = UserUtils.getUser(_worklog.getAuthor());
		}
		catch (EntityNotFoundException e)
		{
			e.printStackTrace();
      throw new TimesheetException(e);
		}
		return getTimesheet(initialDate, owner, 0, _timesheetConfig);
	}

	/**
	 * Same calculation as for a worklog, seeded with the current time.
	 */
	public Timesheet getCurrentTimesheet(User _owner, TimesheetConfig _timesheetConfig) throws TimesheetException
	{
		Calendar initialDate = Calendar.getInstance();
		return getTimesheet(initialDate, _owner, 0, _timesheetConfig);
	}
	
	/**
	 * Uses the scheme manager's default configuration.
	 */
	public Timesheet getTimesheet(Calendar _initialDate, User _owner, long _periodIdx) throws TimesheetException
	{
		return getTimesheet(_initialDate, _owner, _periodIdx, timesheetSchemeManager.getDefaultTimesheetConfig());
	}
	
	public Timesheet getTimesheet(Calendar _initialDate, User _owner, long _periodIdx, TimesheetConfig _timesheetConfig) throws TimesheetException
	{
		String startPeriod = _timesheetConfig.getStartDate();
		String delayPeriod = _timesheetConfig.getPeriod();
		final String aggregationCriteria=_timesheetConfig.getAggregationCriteria();
		
		// The config's start expression is applied to the seed date to find the start of the
		// period that holds it.
		Calendar calculatedStartDate = RelativeDatetools.parseRelativeDate(startPeriod, _initialDate);
		
		String calculatedDelayPeriod=null;
		// For negative indexes every + in the period expression becomes -, so each application
		// steps back one period instead of forward.
		if (_periodIdx < 0) // sens passé
		{
			calculatedDelayPeriod = delayPeriod.replace("+", "-");
		}
		else
		// sens futur
		{
			calculatedDelayPeriod = delayPeriod;
		}

		// The step is applied |index| times; for index -2 the start moves back two periods, and
		// for index 0 it stays at the base start.
		for (int i = 0; i < Math.abs(_periodIdx); i++) {
			calculatedStartDate = RelativeDatetools.parseRelativeDate(calculatedDelayPeriod, calculatedStartDate);
		}

		final Calendar timesheetStartDate = calculatedStartDate;
		// The end is always one forward period after the start, using the unchanged period
		// expression even when stepping backwards.
		final Calendar timesheetEndDate = RelativeDatetools.parseRelativeDate(delayPeriod, timesheetStartDate);
		
		
		// This anonymous timesheet is only search criteria and has no issue; findTimesheet either
		// returns the stored timesheet or creates one from these values.
		Timesheet searchedTimesheet=new Timesheet() {

			public Date getStartDate() throws TimesheetException
			{
				return timesheetStartDate.getTime();
			}

			public Date getEndDate() throws TimesheetException
			{
				return timesheetEndDate.getTime();
			}

			public String getAggregationCriteria() {
				return aggregationCriteria;
			}

			public User getOwner() {
				return _owner;
			}

			public Issue getIssue() {
				return null;
			}
			
		};
		return findTimesheet(searchedTimesheet);
	}

	public Timesheet findTimesheet(Timesheet _searchedTimesheet) throws TimesheetException
	{
		Timesheet timesheet = null;
		
		User remoteUser = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
		// The timesheet project must exist under TIMESHEET_PROJECT_KEY; the two date custom fields
		// are looked up by name and passed with the criteria to build the search.
		Project project = projectManager.getProjectObjByKey(TimesheetConstants.TIMESHEET_PROJECT_KEY);
		if (project == null)
			throw new TimesheetException("Timesheet project [" + TimesheetConstants.TIMESHEET_PROJECT_KEY + "] not found ...");
		CustomField customFieldStartDate= customFieldManager.getCustomFieldObjectByName("Timesheet Start Date");
		CustomField customFieldEndDate= customFieldManager.getCustomFieldObjectByName("Timesheet End Date");
		
		Map queryParams=EasyMap.build("projectId",project.getId(),
				"timesheet", _searchedTimesheet,
				"startDate", customFieldStartDate,
				"endDate", customFieldEndDate);
		// The search request is built for the current user, and the timesheet administrator is
		// then passed to getTimesheetIssues to run it.
		SearchRequest sr = getQueryTimesheet(remoteUser, queryParams);
		SearchResults result = getTimesheetIssues(sr,getTimesheetAdministrator());
		List issues = result.getIssues();
		// Exactly one match is wrapped and returned, no match leads to a new timesheet issue built
		// from the same parameters, and more than one is treated as inconsistent data.
		if (issues.size() == 1) {
			timesheet = new TimesheetImpl((Issue) issues.get(0));
		}
		else if (issues.size() == 0) {
			timesheet = createTimesheet(queryParams);
		}
		else if (issues.size() > 1) {
			throw new TimesheetException("Inconsistency in Timesheet Issue : Too many Issue for current Timesheet criteria ...");
		}
	
		return timesheet;
	}

	protected Timesheet createTimesheet(Map _queryParams) throws TimesheetException {
		Timesheet createdTimesheet=null;

		try {
			// The map built by findTimesheet supplies the project id and the criteria timesheet.
			Long projectId = ParameterUtils.getLongParam(_queryParams, "projectId");

			Timesheet timesheet = (Timesheet) _queryParams.get("timesheet");

			// Issue Summary
			I18nBean i18nBean=getI18nBean(timesheet.getOwner());
			// The summary is the localized timesheet.template.summary text, in the owner's
			// language, filled with the owner's full name, login name and the formatted start and
			// end dates.
			SimpleDateFormat sdf=getSummaryDateFormat(i18nBean);
			String[] summaryParams=new String[]{timesheet.getOwner().getFullName(), timesheet.getOwner().getName(), sdf.format(timesheet.getStartDate()),sdf.format(timesheet.getEndDate())};
			String summary=i18nBean.getText("timesheet.template.summary", summaryParams);
			
			MutableIssue issue = issueFactory.getIssue();
			issue.setProjectId(projectId);
			issue.setIssueTypeId(getTimesheetIssueType().getId());
			issue.setSummary(summary);
			issue.setReporter(timesheet.getOwner());

			Map fields = EasyMap.build("issue", issue);

			// The issue is created as the timesheet administrator, then reloaded by its new id so
			// the custom fields are set on the stored issue.
			GenericValue gvIssue = issueManager.createIssue(getTimesheetAdministrator(), fields);
			issue = issueManager.getIssueObject(gvIssue.getLong("id"));

			Timestamp tsStartDate = new Timestamp(timesheet.getStartDate().getTime());
			Timestamp tsEndDate = new Timestamp(timesheet.getEndDate().getTime());

			// Start, end and aggregation go into custom fields, the reporter is set again, and the
			// due date becomes the period end before store saves the changes and the issue is
			// reindexed.
			FunctionHelper.updateCustomFieldDate(issue, "Timesheet Start Date", tsStartDate);
			FunctionHelper.updateCustomFieldDate(issue, "Timesheet End Date", tsEndDate);
			FunctionHelper.updateCustomField(issue, "Timesheet Aggregation", timesheet.getAggregationCriteria());

			issue.setReporter(timesheet.getOwner());

			issue.setDueDate(tsEndDate);
			
			issue.store();
			reIndexIssue(issue);
			
			createdTimesheet=new TimesheetImpl(issue);
			
		} catch (CreateException e) {
			// Only creation and custom-field update failures are caught here and wrapped.
			e.printStackTrace();
      throw new TimesheetException("Create Timesheet fails ...", e);
		}
		catch (IssueFieldUpdateException e) {
			e.printStackTrace();
      throw new TimesheetException("Create Timesheet fails ...", e);
		}

		return createdTimesheet;
	}

	/**
	 * Reindexes even while issue indexing is switched off globally: the flag is turned on for this
	 * one call and reset to off in finally, also when reindexing fails.
	 */
	protected void reIndexIssue(Issue issue) throws TimesheetException {
		try {
			if (ImportUtils.isIndexIssues()) {
				issueIndexManager.reIndex(issue);
			}
			else {
				ImportUtils.setIndexIssues(true);
				try {
					issueIndexManager.reIndex(issue);
				} catch (IndexException e) {
					log.error(e);
					throw e;
				} finally {
					ImportUtils.setIndexIssues(false);
				}
			}
		} catch (IndexException e) {
      throw new TimesheetException("Not able to index issue " + issue.getKey(), e);
		}
	}
	
	/**
	 * Each call builds a new bean for the user's locale and adds the timesheet scheme's resource
	 * bundle so the timesheet keys resolve.
	 */
	public I18nBean getI18nBean(User _user) {
		I18nBean i18nBean=new I18nBean(_user);
		I18nBeanLocationHelper.addResourceBundle(i18nBean, I18nTimesheetScheme.class.getName());
		return i18nBean;
	}
	
	/**
	 * Reads the pattern from resources; an invalid pattern raises IllegalArgumentException and
	 * yields yyyy-MM-dd instead.
	 */
	private SimpleDateFormat getSummaryDateFormat(I18nBean _i18nBean)
	{
		String dateFormat=_i18nBean.getText(SUMMARY_DATE_FORMAT);
		SimpleDateFormat sdf=null;
		try {
			sdf=new SimpleDateFormat(dateFormat);
		}
		catch (IllegalArgumentException e) {
			sdf=new SimpleDateFormat("yyyy-MM-dd");
		}
		return sdf;
	}

	/**
	 * Returns the first administrator holding the global administration permission; if none holds
	 * it, the first administrator in the collection is returned anyway, and an empty collection
	 * raises TimesheetException.
	 */
	public User getTimesheetAdministrator() throws TimesheetException
	{
		User timesheetAdministrator = null;
		UserUtil userUtil = (UserUtil) ComponentManager.getComponentInstanceOfType(UserUtil.class);
		Collection admins = userUtil.getAdministrators();

		if (!admins.isEmpty())
		{
			Iterator iterator = admins.iterator();
			while (iterator.hasNext())
			{
				timesheetAdministrator = (User) iterator.next();
				// 0 : global administration permission
				if (getPermissionManager().hasPermission(0, timesheetAdministrator))
				{
					return timesheetAdministrator;
				}
			}
			// Without any administrator holding it, the first one is taken.
			timesheetAdministrator = (User) admins.iterator().next();
		}
		else
		{
      throw new TimesheetException("No default Administrator found ...");
		}
		return timesheetAdministrator;
	}

	private PermissionManager getPermissionManager() {
		return ComponentManager.getInstance().getPermissionManager();
	}

	/**
	 * The Timesheet issue type is looked up by name on the first call and kept in the field for
	 * later calls.
	 */
	public IssueType getTimesheetIssueType()
	{
		if (issueType == null)
		{
			GenericValue gvConstant = constantsManager.getConstantByName("IssueType", "Timesheet");
			issueType = constantsManager.getIssueTypeObject(gvConstant.getString("id"));
		}
		return issueType;
	}

	public void linkWorklogToTimesheet(Timesheet _timesheet, Worklog _worklog, String _worklogStatus) throws TimesheetException
	{
		// Refuses a null timesheet, a timesheet without an issue such as the criteria object built
		// in getTimesheet, and a null worklog.
		if (_timesheet == null)
		{
      throw new TimesheetException("linkWorklogToTimesheet : Timesheet must not be Null ...");
		}
		if (_timesheet.getIssue() == null)
		{
      throw new TimesheetException("linkWorklogToTimesheet : Timesheet misformed ...");
		}
		if (_worklog == null)
		{
      throw new TimesheetException("linkWorklogToTimesheet : Worklog must not be Null ...");
		}

		Long timesheetId = _timesheet.getIssue().getId();
		Long worklogId = _worklog.getId();

		try
		{
			
			// The link and its status are stored by the worklog service, then the timesheet issue
			// is reloaded and passed to the auto-transition manager; whether a transition happened
			// is only logged, and any failure is wrapped with both ids.
			worklogService.linkWorklogToTimesheet(worklogId, timesheetId, _worklogStatus);
			log.warn("Link between Worklog [" + worklogId + "] and Timesheet (Issue) [" + timesheetId + "] applied ...");
			MutableIssue mIssue=issueManager.getIssueObject(timesheetId);
			boolean transitionPerformed=autoTransitionManager.performAutoTransition(mIssue);
			if (transitionPerformed) {
				log.warn("Auto-Transition has been performed for Timesheet (Issue) [" + timesheetId + "] ...");
			}
			else {
				log.warn("No Auto-Transition has been performed for Timesheet (Issue) [" + timesheetId + "] ...");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new TimesheetException("Link between Worklog [" + worklogId + "] and Timesheet (Issue) [" + timesheetId + "] failed ...", e);
		}

	}

	/**
	 * Projects where the user holds the custom approve-worklog permission, read from the
	 * ManagerFactory permission manager rather than the ComponentManager one used elsewhere in
	 * this class.
	 */
	public Collection getApprovableProjects(User _approverUser)
	{
    return ManagerFactory.getPermissionManager().getProjects(CustomPermissions.APPROVE_WORKLOG, _approverUser);
	}


}
