/*
 * Builds the data for a timesheet view, either as a JSON timesheet for the current user or as a
 * parameter map for a Velocity template. The map shows the current user's worklogs on one issue,
 * grouped by the criteria of a report definition. getVelocityParameters resolves the report
 * definition from the shared provider and fetches the issue's worklogs through the workload
 * helper. It then configures and runs aggregation into a fresh root TimesheetGroupData, and adds
 * helpers, i18n text and a gradient palette sized to the number of criteria.
 */
package com.bravavex.timesheet.report;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.GradientColors;
import com.atlassian.jira.issue.Issue;
import com.bravavex.jira.issue.worklog.WorklogHelper;
import com.atlassian.jira.plugin.report.provider.IReportDefinitionProvider;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.atlassian.jira.plugin.report.workload.WorkloadHelper;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.web.bean.I18nBean;
import com.atlassian.minyaa.timesheet.TimesheetProxyService;
import com.bravavex.database.DatabaseManager;
import com.bravavex.jira.util.DateUtilsHelper;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.report.provider.TimesheetReportDefinitionProvider;
import com.bravavex.timesheet.scheme.actions.I18nTimesheetScheme;
import com.bravavex.util.I18nBeanLocationHelper;
import com.opensymphony.user.User;

import fr.kaamelot.reporter.AGroupData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import webwork.action.ServletActionContext;

public class TimesheetReport
{
	private static final Logger log = Logger.getLogger(TimesheetReport.class);
	
    protected final JiraAuthenticationContext authenticationContext;
    protected WorkloadHelper workloadHelper;
    protected DateUtilsHelper dateUtilsHelper;
    protected TimesheetProxyService timesheetProxyService;
    
    protected static String DEFAULT_REPORT_KEY = "RS,PR,IT";
    
    /**
     * Only the authentication context, workload helper and date helper are stored; the proxy
     * service is looked up on demand instead.
     */
    public TimesheetReport(final JiraAuthenticationContext _authenticationContext, final WorklogHelper worklogHelper,
                            final WorkloadHelper workloadHelper, final DatabaseManager _databaseManager, final DateUtilsHelper _dateUtilsHelper)
    {
        authenticationContext = _authenticationContext;
        this.workloadHelper = workloadHelper;
        this.dateUtilsHelper = _dateUtilsHelper;
    }
    
    public String getAgregatedTimesheet() throws TimesheetException
    {
    	User remoteUser = getRemoteUser();
    	Calendar initialDate = Calendar.getInstance();
    	// The current user is both owner and viewer, and the timesheet starts from the current
    	// time.
    	TimesheetBuilder tb = new TimesheetBuilder().setOwner(remoteUser).setRemoteUser(remoteUser)
    			.setRequest(ServletActionContext.getRequest()).setDate(initialDate);
    	// buildTimesheet runs before asJSON so the JSON reflects the built timesheet.
    	tb.buildTimesheet();
    	return tb.asJSON();
    }
    
    public Map getVelocityParameters(Issue issue)
    {
        final Map velocityParams = new HashMap();
        final Map reqParams = new HashMap();
        final Map queryParams = new HashMap();
        AGroupData grpData = null;
        User remoteUser = getRemoteUser();
        int nbCriteria = 0;
        try
        {
        	final String reportKey = getReportKey();
        	final ReportDefinition reportDefinition = getReportDefinitionProvider().getReportDefinition(reportKey);
			// The criteria count sizes the gradient palette below; it stays 0 if the definition
			// lookup fails first.
			nbCriteria = reportDefinition.getReportElements().size();
        	queryParams.put("reportKey", reportKey);
        	queryParams.put("reportDefinition", reportDefinition);
        	queryParams.put("reportDefinitionProvider", getReportDefinitionProvider());

        	reqParams.put("issue", issue.getId());
        	final List worklogs = workloadHelper.getIssueWorkLogs(remoteUser, reportDefinition, reqParams, queryParams);
            grpData = getGroupData();
            // Aggregation is configured on the root group before performAgregation fills that
            // group with the worklogs.
            workloadHelper.configureAgregation(reportDefinition, grpData, queryParams);
            workloadHelper.performAgregation(grpData, worklogs);
        }
        catch (Exception e)
        {
        	// Failures are logged and handed to the template under "error" instead of being
        	// thrown, so the page still renders; rootGrpData may then be null or only partly
        	// filled.
        	log.info("", e);
        	velocityParams.put("error", e.getMessage());
        }
        // Copied after the try block so the report key and definition reach the template even when
        // aggregation fails.
        velocityParams.putAll(queryParams);

        velocityParams.put("dateUtilsHelper", dateUtilsHelper);
        velocityParams.put("rootGrpData", grpData);
        
        velocityParams.put("unitType", DateUtilsHelper.UNIT_HOURS);
        velocityParams.put("i18n", getI18nBean(remoteUser));
        velocityParams.put("gradientsColors", GradientColors.getGradientsColors(nbCriteria));
		return velocityParams;
    }

	public I18nBean getI18nBean(User _user)
	{
		final I18nBean i18nBean = new I18nBean(_user);
		I18nBeanLocationHelper.addResourceBundle(i18nBean, I18nTimesheetScheme.class.getName());
		return i18nBean;
	}
	
	public TimesheetProxyService getTimesheetProxyService()
	{
		if (timesheetProxyService == null)
		{
			// Looked up from the component manager on first use and cached in the field for later
			// calls.
			timesheetProxyService = (TimesheetProxyService) ComponentManager.getComponentInstanceOfType(TimesheetProxyService.class);
		}
		return timesheetProxyService;
	}
	
	public String getReportKey()
	{
		return DEFAULT_REPORT_KEY;
	}

    protected TimesheetGroupData getGroupData()
    {
        // Both path and parent are null, which makes this group the root of the tree.
        return new TimesheetGroupData(null, null);
    }

	public IReportDefinitionProvider getReportDefinitionProvider()
	{
		return TimesheetReportDefinitionProvider.getInstance();
	}

	public User getRemoteUser() 
	{
		return authenticationContext.getUser();
	}
}
