/*
 * Builds a worklog grid for one Jira timesheet issue and turns it into JSON for a client-side
 * table. The setters collect the inputs. buildTimesheet then finds the timesheet, by id or by
 * date, owner and period offset, and loads its worklogs. It sets up an aggregation tree from the
 * report definition named by the timesheet's aggregation criteria and feeds every worklog into
 * that tree. asJSON walks the tree to emit headers, buttons and rows, plus an extra block holding
 * issue details, status icons, worklog-aware workflow actions and an XSRF token. The built flag,
 * the cached timesheet and the root group data carry state between calls; setOwner and setDate
 * reset that state only after a completed build.
 */
package com.bravavex.timesheet.report;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.IssueUtilsBean;
import com.atlassian.jira.issue.worklog.ExtendedWorklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.plugin.report.DefaultIssueBeanHelper;
import com.atlassian.jira.plugin.report.provider.IReportDefinitionProvider;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.atlassian.jira.plugin.report.provider.ReportElement;
import com.atlassian.jira.plugin.report.workload.WorkloadHelper;
import com.atlassian.jira.plugin.report.workload.WorklogsEvaluation;
import com.atlassian.jira.util.JiraUtils;
import com.atlassian.jira.util.json.JSONArray;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.jira.web.bean.I18nBean;
import com.atlassian.jira.workflow.WorkflowTransitionUtilAddOnImpl;
import com.atlassian.minyaa.XsrfTokenHelper;
import com.atlassian.minyaa.timesheet.IssueActionsAndOrOperations;
import com.bravavex.jira.util.DateUtilsHelper;
import com.bravavex.timesheet.Timesheet;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.report.provider.TimesheetReportDefinitionProvider;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.user.User;
import com.opensymphony.workflow.loader.ActionDescriptor;

import fr.kaamelot.reporter.AGroupData;
import fr.kaamelot.reporter.AMappable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.log4j.Logger;

/**
 * Builds Timesheet View. Output can be JSONfied when built
 *
 */
public class TimesheetBuilder {
    private static final Logger log = Logger.getLogger(TimesheetBuilder.class);
    /*******
     * constants
     * ******/
    public static String META_ATTR_WORKLOG_AWARE = "bravavex.timesheet.worklog.aware";
    /**
     * Comma-separated aggregation key returned by getReportKey; buildTimesheet does not read it,
     * since it takes its key from the timesheet's aggregation criteria.
     */
    protected static String DEFAULT_REPORT_KEY = "RS,PR,IT,IS";
    /*******
     * object fields
     * ******/
    private boolean built = false;
    /**
     * Root of the aggregation tree; it is excluded from the emitted rows, and its depth and date
     * list drive the header and cell layout of every row.
     */
    private TimesheetGroupData rootData =
            new TimesheetGroupData(null, null);
    /**
     * Set during buildTimesheet from the timesheet's aggregation key; getHeaders reads its report
     * elements, so asJSON needs a completed build first.
     */
    private ReportDefinition reportDefinition;
    /*******
     * input fields
     * ******/
    protected User owner;
    protected User remoteUser;
    protected HttpServletRequest request;
    protected boolean asApprover;
    protected String timeFormat = DateUtilsHelper.UNIT_PRETTY;
    protected Calendar initialDate;
    /**
     * Offset in periods from the period that holds the date, or from the period of the timesheet
     * given by id; 0 keeps that same period.
     */
    protected long periodIdx = 0;
    /**
     * Zero means no id was given, so the timesheet is found from initialDate, owner and periodIdx;
     * any other value takes precedence over them.
     */
    protected long timesheetId = 0;
    /*******
     * local fields
     * ******/
    protected Timesheet timesheet;
    protected WorklogManager worklogManager;
    protected DefaultTimesheetService timesheetService;
    protected WorkloadHelper workloadHelper;
    protected DateUtilsHelper dateUtilsHelper;
    protected I18nBean i18nBean;
    protected IssueUtilsBean issueUtilsBean;
    protected WorkflowTransitionUtilAddOnImpl workflowTransitionUtil;

    /**
     * Formats use the JVM default locale, so day names in the date headers follow the server
     * locale, not the remote user's.
     */
    protected SimpleDateFormat sdf_EEEd = new SimpleDateFormat("EEE d");
    protected SimpleDateFormat sdf_d = new SimpleDateFormat("d");
    protected DefaultIssueBeanHelper issueBeanHelper = DefaultIssueBeanHelper.getInstance();
    /**
     * Counts rows emitted across asJSON calls; only clear resets it.
     */
    protected int rowIdx = 0;
    /**
     * Index path of the row being built; getRow sets it before the cells are added so the toggle
     * script in addAgregationCells can refer to the current row.
     */
    protected String rowId = "";
    /**
     * Recreated on each asJSON call; addStatuses writes into it, so it must exist before that
     * call.
     */
    protected JSONObject extra;
    /**
     * Lazily built by getStatusIcons and dropped by clear; its insertion order gives each status
     * its icon index.
     */
    protected LinkedMap statusIcons;

    /**
     * Created on first use with the remote user at that moment, so remoteUser must be set before
     * headers are built; later changes to remoteUser do not replace the cached bean.
     */
    protected I18nBean getI18nBean() {
        if (i18nBean == null) {
            i18nBean = new I18nBean(remoteUser);
        }
        return i18nBean;
    }

    /****************
     * inputs
     ****************/
    public TimesheetBuilder setOwner(User _owner) {
        // Resets the previous build first, so the next buildTimesheet resolves a new timesheet for
        // this owner.
        clear();
        owner = _owner;
        return this;
    }

    public TimesheetBuilder setTimeFormat(String _timeFormat) {
        timeFormat = _timeFormat;
        return this;
    }

    public TimesheetBuilder setRemoteUser(User _remoteUser) {
        remoteUser = _remoteUser;
        return this;
    }

    public TimesheetBuilder setRequest(HttpServletRequest _request) {
        request = _request;
        return this;
    }

    public TimesheetBuilder setAsApprover(boolean _asApprover) {
        asApprover = _asApprover;
        return this;
    }

    public TimesheetBuilder setDate(Calendar _initialDate) {
        // Like setOwner, discards a completed build so the new date takes effect; setPeriodIdx and
        // setTimesheetId do not, and have no effect on a timesheet that is already cached.
        clear();
        initialDate = _initialDate;
        return this;
    }

    public TimesheetBuilder setPeriodIdx(long _periodIdx) {
        periodIdx = _periodIdx;
        return this;
    }

    public TimesheetBuilder setTimesheetId(long timesheetId) {
        this.timesheetId = timesheetId;
        return this;
    }

    protected boolean isReady() {
        // With a timesheet id every other input is optional for this check; without one, date,
        // owner, remote user and request are all required, because getTimesheet needs date and
        // owner.
        boolean isReady = true;
        if (timesheetId == 0) {
            if (initialDate == null) isReady = false;
            if (owner == null) isReady = false;
            if (remoteUser == null) isReady = false;
            if (request == null) isReady = false;
        }
        return isReady;
    }


    /**
     * getTimesheet
     *
     * @return Timesheet
     */
    private Timesheet getTimesheet() throws TimesheetException {
        // Resolved once and cached until clear, so later changes to periodIdx or timesheetId are
        // ignored while a timesheet is held.
        if (timesheet == null) {
            if (timesheetId == 0) {
                timesheet =
                        getTimesheetService().getTimesheet(initialDate, owner, periodIdx);
            } else {
                // given timesheetId wins over given date and owner
                timesheet =
                        getTimesheetService().getTimesheetById(new Long(timesheetId));
                // if asked : switch to the timesheet of the period relative to this one
                if (periodIdx != 0) {
                    // The start date of the timesheet given by id becomes the reference date, and
                    // the relative period is looked up for that timesheet's owner rather than the
                    // owner field.
                    initialDate = Calendar.getInstance();
                    initialDate.setTime(timesheet.getStartDate());
                    timesheet = getTimesheetService().getTimesheet(initialDate, timesheet.getOwner(), periodIdx);
                    // timesheetId is moved to the issue id of the switched timesheet, so the
                    // builder's inputs describe the timesheet it actually holds.
                    timesheetId = timesheet.getIssue().getId();
                }
            }

        }
        return timesheet;
    }


    /**
     * buildTimesheet
     *
     * @return TimesheetBuilder
     */
    public TimesheetBuilder buildTimesheet() throws TimesheetException {
        // A second call after a successful build returns at once without reloading worklogs;
        // setOwner or setDate must reset it first.
        if (!built) {
            if (!isReady()) {
                String errorMsg = "TimesheetBuilder is not ready to build Timesheet";
                log.info(errorMsg);
                throw new TimesheetException(errorMsg);
            }
            Map queryParams = new HashMap();
            timesheet = getTimesheet();
            // Called before the try block, so failures here are not wrapped in the aggregation
            // failure message.
            List worklogs =
                    getTimesheetService().getTimesheetWorklogs(timesheet.getIssue(), asApprover);
            try {
                String reportKey = timesheet.getAggregationCriteria();
                reportDefinition = getReportDefinitionProvider().getReportDefinition(reportKey);
                // These parameters are handed to configureAgregation, which sets up rootData from
                // the report definition.
                queryParams.put("showKey", false);
                queryParams.put("showSummary", true);
                queryParams.put("reportKey", reportKey);
                queryParams.put("reportDefinition", reportDefinition);
                queryParams.put("reportDefinitionProvider",
                        getReportDefinitionProvider());
                // The tree has to be configured before worklogs are added, because
                // performAggregation only hands each worklog to addData on the root.
                getWorkloadHelper().configureAgregation(reportDefinition, rootData, queryParams);
                performAggregation(rootData, worklogs);
            } catch (Exception e) {
                log.info("", e);
                throw new TimesheetException("Timesheet Aggregation fails ...", e);
            }
            // Set only after aggregation succeeds, so a failed build leaves built false and can be
            // retried.
            built = true;
        }
        return this;
    }


    /**
     * performAggregation
     *
     * @param _grpData
     * @param _issueWorklogs
     */
    protected void performAggregation(AGroupData _grpData,
                                      List _issueWorklogs) throws Exception {
        Iterator iter = _issueWorklogs.iterator();
        while (iter.hasNext()) {
            ExtendedWorklog extendedWorklog = (ExtendedWorklog)iter.next();
            // Each worklog is wrapped so the group data sees its worklog id as the key.
            AMappable m = new AMappable(extendedWorklog) {
                public Object getKey() {
                    return ((ExtendedWorklog)object).getId();
                }
            };
            _grpData.addData(m);
        }
    }

    /**
     * asJSON
     *
     * @return String, empty when not built
     */
    public String asJSON() throws TimesheetException {
        // Until a build has succeeded the method returns an empty string, not an error.
        if (built) {
            
            extra = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("stat", "ok");
                jsonObject.put("page", "1");
                jsonObject.put("headers", getHeaders());
                jsonObject.put("buttons", getButtons());
                // Rows are built before addStatuses; building them can already fill the status
                // icon map through getWorklogIdsByStatus, and addStatuses reuses that cached map.
                jsonObject.put("rows", getRows(rootData));
                addStatuses();
                extra.put("issueId", timesheet.getIssue().getId());
                extra.put("issueSummary", timesheet.getIssue().getSummary());
                extra.put("issueStatus", timesheet.getIssue().getStatusObject().getNameTranslation());
                extra.put("issueStatusIcon", timesheet.getIssue().getStatusObject().getIconUrl());
                // Only the issue's available workflow actions whose descriptors are marked
                // worklog-aware are sent to the client.
                extra.put("actions", getAvailableWorklogAwareActions(getAvailableActions()));
                // The token is generated from the request, so a builder set up by timesheet id
                // alone still needs setRequest before calling asJSON.
                extra.put("atlToken", XsrfTokenHelper.generateToken(request));
                jsonObject.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new TimesheetException("asJSON fails ...", e);
            }
            return jsonObject.toString();
        }
        return "";
    }


    /**
     * getAvailableWorklogAwareActions
     *
     * @param _actions
     * @return List
     */
    protected List getAvailableWorklogAwareActions(Map _actions) throws JSONException {
        List actionsList = new ArrayList();
        Iterator iterator = _actions.values().iterator();
        while (iterator.hasNext()) {
            // Each map value is cast to ActionDescriptor; the map keys are not read.
            ActionDescriptor actionDescriptor = (ActionDescriptor)iterator.next();
            //only check actions which can be used for worklog modifications
            if (isWorklogAware(actionDescriptor)) {
                actionsList.add(getAction(actionDescriptor));
            }
        }
        return actionsList;
    }

    /**
     * getAvailableActions
     *
     * @return Map
     */
    protected Map getAvailableActions() throws JSONException {
        return getIssueUtilsBean().loadAvailableActions(timesheet.getIssue());
    }

    /**
     * isWorklogAware
     *
     * @param _actionDescriptor
     * @return boolean
     */
    protected boolean isWorklogAware(ActionDescriptor _actionDescriptor) {

        Map metaAttributes = _actionDescriptor.getMetaAttributes();
        String isAvailable = null;

        if (metaAttributes != null) {
            isAvailable = (String)metaAttributes.get(META_ATTR_WORKLOG_AWARE);
        }
        // Boolean.valueOf(String) is true only for "true", ignoring case, so a missing attribute,
        // a null map or a value such as "yes" excludes the action.
        return Boolean.valueOf(isAvailable).booleanValue();
    }

    /**
     * getAction
     *
     * @param _actionDescriptor
     * @return JSONObject
     */
    private JSONObject getAction(ActionDescriptor _actionDescriptor) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", _actionDescriptor.getId());
        jsonObject.put("name", _actionDescriptor.getName());
        return jsonObject;
    }

    private JSONArray getButtons() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // The timesheet service looks up its actions by the issue id in string form.
        IssueActionsAndOrOperations tsActions =
            getTimesheetService().getActions(String.valueOf(timesheet.getIssue().getId()));
        List availableActions = tsActions.getAvailableActions();
        for (Iterator iterator = availableActions.iterator();
                                  iterator.hasNext(); ) {
            IssueActionsAndOrOperations.AvailableAction availableAction =
                (IssueActionsAndOrOperations.AvailableAction)iterator.next();
            // A separator goes before every button, so the array alternates separator and button;
            // with no available actions it stays empty.
            jsonArray.put(getSeparatorButton());
            // The onpress value is JavaScript source: for an action named "submit" it becomes
            // "function(buttonName, gDiv, t)
            // {t.p.caller.doActionTs(t,'submit',function(){$(t).flexReload()});}", which runs the
            // action and then reloads the grid.
            jsonArray.put(getButton(availableAction.getName(),
                                    availableAction.getDesc(), "actionTS",
                                    "function(buttonName, gDiv, t) {t.p.caller.doActionTs(t,'" +
                                    availableAction.getAction() +
                                    "',function(){$(t).flexReload()});}"));
        }

        return jsonArray;
    }


    /**
     * getButton
     *
     * @param _buttonName
     * @param _buttonDescription
     * @param _btnClass
     * @param _onpressFunction
     * @return JSONObject
     */
    private JSONObject getButton(String _buttonName, String _buttonDescription,
                                 String _btnClass,
                                 String _onpressFunction) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", _buttonName);
        jsonObject.put("desc", _buttonDescription);
        jsonObject.put("bclass", _btnClass);
        jsonObject.put("onpress", _onpressFunction);
        return jsonObject;
    }

    private JSONObject getSeparatorButton() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("separator", Boolean.TRUE);
        return jsonObject;
    }

    /**
     * @param _statusName
     * @param _statusImg
     * @param _statusTitle
     * @return JSONObject
     */
    private JSONObject getStatusDetails(String _statusName, String _statusImg,
                                   String _statusTitle) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", _statusName);
        jsonObject.put("title", _statusTitle);
        // The actions key is left out when no worklog-aware transition applies to this status.
        List statusActions = getStatusActions(_statusName);
        if (!statusActions.isEmpty()) {
            jsonObject.put("actions", statusActions);
        }
        JSONObject jsonURLs = new JSONObject();
        // Three icon variants per status come from the timesheet service, read through the field
        // set earlier by getTimesheetService during the build.
        jsonURLs.put("on",
                     timesheetService.getWorklogStatusIconUrl(_statusName, "on"));
        jsonURLs.put("off",
                     timesheetService.getWorklogStatusIconUrl(_statusName, "off"));
        jsonURLs.put("small",
                     timesheetService.getWorklogStatusIconUrl(_statusName, "small"));
        jsonObject.put("urls", jsonURLs);
        return jsonObject;
    }

    /**
     * getWorkflowTransitionUtilAddOnImpl
     *
     * @return WorkflowTransitionUtilAddOnImpl
     */
    private WorkflowTransitionUtilAddOnImpl getWorkflowTransitionUtilAddOnImpl() {
        if (workflowTransitionUtil == null) {
            workflowTransitionUtil =
                    (WorkflowTransitionUtilAddOnImpl)JiraUtils.loadComponent(WorkflowTransitionUtilAddOnImpl.class);
        }
        return workflowTransitionUtil;
    }

    /**
     * getStatusActions
     *
     * @param _statusName
     * @return List
     */
    private List getStatusActions(String _statusName) throws JSONException {

        // build the appropriate workflowTransitionUtil
        // w/ the current issue
        // w/ the current additionalInput for this action
        // => only those actions will be displayed
        try {
            // The issue must be set on the transition helper before its available actions are
            // read; a TimesheetException is turned into a JSONException so it travels the JSON
            // error path up to asJSON.
            getWorkflowTransitionUtilAddOnImpl().setIssueObject(getTimesheet().getIssue());
        } catch (TimesheetException e) {
            throw new JSONException(e);
        }
        // The status name is passed as the worklogStatus input on the shared, cached helper, so
        // the actions returned depend on this status.
        workflowTransitionUtil.addAdditionalInput("worklogStatus",
                                                  _statusName);
        return getAvailableWorklogAwareActions(workflowTransitionUtil.getAvailableActions());
    }

    /**
     * @param _statusIcons
     * @param _statusName
     * @param _statusImg
     * @param _statusTitle
     */
    public void addStatusDetails(Map _statusIcons, String _statusName, String _statusImg,
                             String _statusTitle) throws JSONException {
        // Stores the details under the status name, so lookups and indexOf in
        // getWorklogIdsByStatus work by that name.
        _statusIcons.put(_statusName, getStatusDetails(_statusName, _statusImg, _statusTitle));
    }

    /**
     * getStatusIcons
     *
     * @return LinkedMap
     */
    public LinkedMap getStatusIcons() throws JSONException {
        // Built once per timesheet. LinkedMap keeps insertion order, and getWorklogIdsByStatus uses
        // that order as the icon index.
        if (statusIcons == null) {
            statusIcons = new LinkedMap();
            // With this order "Created" has icon index 0, "To validate" 1, "To review" 2 and
            // "Validated" 3.
            addStatusDetails(statusIcons, "Created", "created.png", "Created worklogs");
            addStatusDetails(statusIcons, "To validate", "toValidate.png",
                             "Worklogs to validate");
            addStatusDetails(statusIcons, "To review", "toReview.png", "Worklogs to review");
            addStatusDetails(statusIcons, "Validated", "validated.png",
                             "Worklogs validated");
        }
        return statusIcons;
    }

    /**
     * @return JSONObject
     */
    private JSONObject addStatuses() throws JSONException {
        Collection statuses = new ArrayList();
        // The values are copied in the map's insertion order, so the client's statuses array lines
        // up with the icon indices used in the cells.
        statuses.addAll(getStatusIcons().values());
        extra.put("statuses", statuses);
        return extra;
    }


    /**
     * getHeaders
     *
     * @return JSONArray
     */
    private JSONArray getHeaders() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // aggregations
        for (Iterator it = reportDefinition.getReportElements().values().iterator();
             it.hasNext(); ) {
            ReportElement re = (ReportElement)it.next();
            jsonArray.put(getAgregationHeader(re));
        }
        // calculations
        addCalculationHeaders(jsonArray);
        // actions
        addActionHeaders(jsonArray);
        return jsonArray;
    }

    /**
     * getAgregationHeader
     *
     * @param _re
     * @return JSONObject
     */
    private JSONObject getAgregationHeader(ReportElement _re) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The header shows the translated label for the remote user, while name keeps the raw i18n
        // key.
        jsonObject.put("display", getI18nBean().getText(_re.getI18nKeyField()));
        jsonObject.put("name", _re.getI18nKeyField());
        jsonObject.put("align", "left");
        jsonObject.put("width", "100");
        jsonObject.put("typeHeader", "Agregation");
        return jsonObject;
    }

    /**
     * addCalculationHeaders
     *
     * @param _jsonArray
     */
    private void addCalculationHeaders(JSONArray _jsonArray) throws JSONException {
        // Uses the dates collected on the root, so there is one column per date that has
        // aggregated data.
        for (Iterator iterator = rootData.getDates().iterator();
             iterator.hasNext();) {
            _jsonArray.put(getCalculationHeader(iterator.next()));
        }
    }

    /**
     * getCalculationHeader
     *
     * @param _date
     * @return JSONObject
     */
    private JSONObject getCalculationHeader(Object _date) throws JSONException {
        Date startDate = (Date)_date;
        JSONObject jsonObject = new JSONObject();
        // For a Monday the 3rd the header shows "Mon 3" and the column is named "day3".
        jsonObject.put("display", sdf_EEEd.format(startDate));
        jsonObject.put("name", "day" + sdf_d.format(startDate));
        jsonObject.put("align", "right");
        jsonObject.put("width", "50");
        jsonObject.put("typeHeader", "extra.data");
        return jsonObject;
    }

    /**
     * addActionHeaders
     *
     * @param _jsonArray
     */
    private void addActionHeaders(JSONArray _jsonArray) throws JSONException {
        // The Total column matches the summary cell and the Actions column matches the empty cell
        // from addRightCells.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("display", "Total");
        jsonObject.put("name", "total");
        jsonObject.put("align", "right");
        jsonObject.put("width", "60");
        jsonObject.put("typeHeader", "Total");
        _jsonArray.put(jsonObject);
        jsonObject = new JSONObject();
        jsonObject.put("display", "Actions");
        jsonObject.put("name", "Actions");
        jsonObject.put("align", "center");
        jsonObject.put("width", "40");
        jsonObject.put("typeHeader", "extra.actions");
        _jsonArray.put(jsonObject);
    }

    /**
     * get rows
     *
     * @param _timesheetData
     * @return JSONArray 
     */
    private JSONArray getRows(TimesheetGroupData _timesheetData) throws JSONException {
        // Starts from the root; the root itself adds no row, only its descendants do.
        return addRows(new JSONArray(), _timesheetData);
    }

    /********************************************************************/
    /* Add data to table */
    /********************************************************************/

    /**
     * addRows
     *
     * @param _jsonArray
     * @param _timesheetData
     */
    private JSONArray addRows(JSONArray _jsonArray,
                      TimesheetGroupData _timesheetData) throws JSONException {
        // The root is skipped; each other node adds its own row before its children, giving a
        // depth-first pre-order list.
        if (_timesheetData != rootData)
            _jsonArray.put(getRow(_timesheetData));
        // Children are visited only while the node's level is at most the root's depth, which
        // limits recursion to the configured aggregation levels.
        if (_timesheetData.getLevel() <= rootData.getDepth()) {
            for (Iterator iterator =
                 _timesheetData.getGroupDatas().values().iterator();
                 iterator.hasNext();) {
                TimesheetGroupData childGrpData =
                    (TimesheetGroupData)iterator.next();
                addRows(_jsonArray, childGrpData);
            }
        }
        return _jsonArray;
    }

    /********************************************************************/
    /* Agregation & Calculated data lines */
    /********************************************************************/

    /**
     * @param _timesheetData
     */
    private JSONObject getRow(TimesheetGroupData _timesheetData) throws JSONException {
        JSONObject jsonRow = new JSONObject();
        // rowId is set before any cell is built because the toggle markup in addAgregationCells
        // embeds it.
        rowIdx++;
        rowId = _timesheetData.getIndexPath();
        jsonRow.put("id", rowId);
        JSONObject rowExtra = new JSONObject();
        Collection cells = new ArrayList();
        // Cell order follows the header order: aggregation levels, one cell per date, total, then
        // actions.
        addAgregationCells(cells, rowExtra, _timesheetData);
        addCalculatedCells(cells, rowExtra, _timesheetData);
        addSummaryCells(cells, rowExtra, _timesheetData);
        addRightCells(cells, rowExtra, _timesheetData);
        jsonRow.put("cells", cells);
        jsonRow.put("extra", rowExtra);
        return jsonRow;
    }

    /**
     * addAgregationCells
     *
     * @param _cells
     * @param _rowExtra
     * @param _timesheetData
     * @return Collection
     */
    private Collection addAgregationCells(Collection _cells,
                                          JSONObject _rowExtra,
                                          TimesheetGroupData _timesheetData) throws JSONException {
        if  (_cells==null)
            throw new JSONException("Collection Cells can not be null ...");
        // One cell per aggregation level from 1 to the root depth, so every row has the same
        // number of leading cells whatever its level.
        int levelCount = rootData.getDepth();
        for (int i = 1;i <= levelCount;i++) {
            String cell = "";
            // Only the cell for the node's own level is filled. With depth 3, a level 2 node named
            // "Alpha" gives "", then the toggle span followed by "Alpha", then "".
            if (_timesheetData.getLevel() == i) {
                // Rows above the deepest level get a toggle control that calls toggleRow with
                // "row" followed by the row id, so the client can collapse their children.
                if (i<levelCount) {
                    cell+="<span class='toggable minus' onclick='jQuery.fn.toggleRow(\"row"+ rowId + "\");' >&nbsp</span>";
                }
                // The translated name is escaped because it is placed as HTML next to the toggle
                // markup.
                cell+=escapeHtml(_timesheetData.getTranslatedName());
            }
            _cells.add(cell);
        }
        return _cells;
    }

    /**
     * escapeHtml
     *
     * @param _text
     * @return String
     */
    private static String escapeHtml(String _text) {
        // Null is rendered as an empty cell. The single quote is escaped too, because cell markup
        // is built with single-quoted attributes; "A&B" becomes "A&amp;B".
        if (_text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(_text.length());
        for (int i = 0; i < _text.length(); i++) {
            char c = _text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * addCalculatedCells
     *
     * @param _cells
     * @param _rowExtra
     * @param _timesheetData
     * @return Collection
     */
    private Collection addCalculatedCells(Collection _cells,
                                          JSONObject _rowExtra,
                                          TimesheetGroupData _timesheetData) throws
        JSONException {
        String duration;
        if  (_cells==null)
            throw new JSONException("Collection Cells can not be null ...");
        // Iterates the root's dates, not the row's own, so every row has a cell for each date
        // column even where it has no worklogs.
        for (Iterator iterator = rootData.getDates().iterator();iterator.hasNext();) {
            Date startDate = (Date)iterator.next();
            WorklogsEvaluation we = _timesheetData.getWorklogsEvaluation(startDate);
            // An empty string marks a date with no evaluation for this group.
            if  (we == null) {
                _cells.add("");
            } else {
                // The cumulated time is formatted in the current time format; the statuses let the
                // client show icons and find the worklogs behind the cell.
                duration = getFormatedDuration(timeFormat, we.getCumulatedTimeSpent());
                JSONObject cellExtra = new JSONObject();
                cellExtra.put("duration", duration);
                cellExtra.put("statuses", getWorklogIdsByStatus(we));
                _cells.add(cellExtra);
            }
        }
        return _cells;
    }

    /**
     * addSummaryCells
     *
     * @param _cells
     * @param _rowExtra
     * @param _timesheetData
     * @return Collection
     */
    private Collection addSummaryCells(Collection _cells,
                                       JSONObject _rowExtra,
                                       TimesheetGroupData _timesheetData) throws  JSONException {
        String duration;
        if  (_cells==null)
             throw new JSONException("Collection parameter can not be null ...");
        // ALL_DATES gives the evaluation over the whole period, used for the Total column.
        WorklogsEvaluation we = _timesheetData.getWorklogsEvaluation(TimesheetGroupData.ALL_DATES);
        if  (we == null) {
            _cells.add("");
        } else {
            duration = getFormatedDuration(timeFormat, we.getCumulatedTimeSpent());
            _cells.add(duration);
            // Row-level status groups go into the row extra, not the cell, which holds only the
            // formatted duration.
            _rowExtra.put("statuses", getWorklogIdsByStatus(we));
        }
        return _cells;
    }

    /**
     * @param _we
     * @return Collection
     */
    private Collection getWorklogIdsByStatus(WorklogsEvaluation _we) throws JSONException {
        // Keys are icon indices as strings, compared as text; "-1" sorts before "0", and indices 0
        // to 3 keep their numeric order.
        SortedMap worklogIdsByStatus =
            new TreeMap(new Comparator() {
                public int compare(Object idx1, Object idx2) {
                    return ((String)idx1).compareTo((String)idx2);
                }
            });
        for (Iterator iterator = _we.getWorklogIdsStatus().iterator();
             iterator.hasNext();) {
            String status = (String)iterator.next();
            JSONObject statuses = new JSONObject();
            // A status name missing from the icon map gets index -1.
            String iconIdx = String.valueOf(getStatusIcons().indexOf(status));
            statuses.put("idx", iconIdx);
            statuses.put("worklogIds", _we.getWorklogIdsByStatus(status));
            // Entries with the same index share one key, so if several unknown statuses occur,
            // only the last one processed is kept.
            worklogIdsByStatus.put(iconIdx,
                                   statuses);
        }
        // Returns the entries ordered by icon index, each holding its index and the ids of the
        // worklogs in that status.
        return worklogIdsByStatus.values();
    }

    /**
     * addRightCells
     *
     * @param _cells
     * @param _rowExtra
     * @param _timesheetData
     * @return Collection
     */
    private Collection addRightCells(Collection _cells,
                                     JSONObject _rowExtra,
                                     TimesheetGroupData _timesheetData) throws JSONException {
        // A single empty cell fills the Actions column so the cell count matches the headers.
        _cells.add("");
        return _cells;
    }

    /**
     * getFormatedDuration
     *
     * @param _unitType
     * @param _duration
     * @return String
     */
    protected String getFormatedDuration(String _unitType, long _duration) {
        // Delegates to the shared date helper; timeFormat defaults to the pretty unit and is read
        // on each asJSON call, so changing it needs no rebuild.
        return getDateUtilsHelper().getFormatedDuration(_unitType, _duration);
    }


    /**
     * clear object data
     * used when reuse Builder instance
     */
    protected void clear() {
        // Resets only after a completed build. Before the first build it does nothing, so inputs
        // set earlier are kept. Setting timesheetId back to 0 makes the next getTimesheet use date
        // and owner again. Status icons are dropped too, as their actions belong to the built
        // timesheet; extra and the report definition are not reset here.
        if (built) {
            timesheet = null;
            statusIcons = null;
            built = false;
            timesheetId = 0;
            rowIdx = 0;
            rootData = new TimesheetGroupData(null, null);
        }
    }

    /********************************************************************/
    /* Getters */
    /********************************************************************/


    protected DefaultTimesheetService getTimesheetService() {
        if  (timesheetService==null) {
            // Looked up once from the component registry and cached; getStatusDetails reads the
            // field directly and relies on this call having run during the build.
            timesheetService = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
        }
        return timesheetService;
    }

    /**
     * getDateUtilsHelper
     *
     * @return DateUtilsHelper
     */
    public DateUtilsHelper getDateUtilsHelper() {
        // Same lazy lookup and caching as the other component getters.
        if (dateUtilsHelper == null) {
            dateUtilsHelper =
                    (DateUtilsHelper)ComponentManager.getComponentInstanceOfType(DateUtilsHelper.class);
        }
        return dateUtilsHelper;
    }

    /**
     * getIssueUtilsBean
     *
     * @return IssueUtilsBean
     */
    public IssueUtilsBean getIssueUtilsBean() {
        if (issueUtilsBean == null) {
            issueUtilsBean =
                    (IssueUtilsBean)ComponentManager.getComponentInstanceOfType(IssueUtilsBean.class);
        }
        return issueUtilsBean;
    }

    /**
     * getWorkloadHelper
     *
     * @return WorkloadHelper
     */
    public WorkloadHelper getWorkloadHelper() {
        if (workloadHelper == null) {
            workloadHelper =
                    (WorkloadHelper)ComponentManager.getComponentInstanceOfType(WorkloadHelper.class);
        }
        return workloadHelper;
    }

    /**
     * getReportDefinitionProvider
     *
     * @return IReportDefinitionProvider
     */
    public IReportDefinitionProvider getReportDefinitionProvider() {
        // Returns the provider singleton each time; buildTimesheet calls it twice and gets the
        // same provider both times.
        return TimesheetReportDefinitionProvider.getInstance();
    }

    /**
     * getReportKey
     *
     * @return String
     */
    public String getReportKey() {
        return DEFAULT_REPORT_KEY;
    }

    /**
     * @return TimesheetGroupData
     */
    public TimesheetGroupData getTimesheetData() {
        // Returns the live root, which clear replaces with a fresh instance after a completed
        // build, so a reference held from before a reset no longer matches the builder's data.
        return rootData;
    }

    /**
     * getWorklogManager
     *
     * @return WorklogManager
     */
    public WorklogManager getWorklogManager() {
        if (worklogManager == null) {
            // Cached after the first lookup; buildTimesheet takes worklogs from the timesheet
            // service, not through this getter.
            worklogManager =
                    (WorklogManager)ComponentManager.getComponentInstanceOfType(WorklogManager.class);
        }
        return worklogManager;
    }
}
