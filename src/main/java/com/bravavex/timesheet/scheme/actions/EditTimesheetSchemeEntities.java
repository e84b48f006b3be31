/*
 * Form action that edits a timesheet scheme's configuration entry. Start date, period and
 * aggregation criteria arrive through the setters. doValidation requires all three and checks the
 * criteria against the timesheet report definitions. doExecute then writes the three values into
 * the TimesheetConfig inherited from SchemeTimesheetAwareAction.
 */
package com.bravavex.timesheet.scheme.actions;

import com.atlassian.jira.plugin.report.provider.IReportDefinitionProvider;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.bravavex.jira.util.JIRAVersionHelper;
import com.bravavex.timesheet.report.provider.TimesheetReportDefinitionProvider;
import com.bravavex.timesheet.report.values.TimesheetReportValuesGenerator;
import com.bravavex.timesheet.scheme.TimesheetSchemeEntity;
import com.opensymphony.util.TextUtils;

import java.util.Map;

public class EditTimesheetSchemeEntities extends SchemeTimesheetAwareAction {
	
	private static final long serialVersionUID = 1L;

	private TimesheetSchemeEntity timesheetConfigSchemeEntity;

	private String startDate;

	private String period;

	private String aggregationCriteria;

	private TimesheetReportValuesGenerator timesheetReportValuesGenerator;

	public EditTimesheetSchemeEntities(JIRAVersionHelper _jiraVersionHelper, TimesheetReportValuesGenerator _timesheetReportValuesGenerator) {
		super(_jiraVersionHelper);
		timesheetReportValuesGenerator = _timesheetReportValuesGenerator;
	}

	/**
	 * Each blank field adds its own error. The criteria value is also looked up in the report
	 * definition provider, so a non-blank value with no matching definition fails as well, e.g.
	 * "xyz" when the provider has no such key. These errors are recorded before the inherited
	 * validation runs.
	 */
	protected void doValidation() {
		if (!TextUtils.stringSet(startDate)) {
			addError("startDate", getText("timesheet.errors.must.specify.startDate")); //$NON-NLS-1$
		}
		if (!TextUtils.stringSet(period)) {
			addError("period", getText("timesheet.errors.must.specify.period")); //$NON-NLS-1$
		}
		if (!TextUtils.stringSet(aggregationCriteria)) {
			addError("aggregationCriteria", getText("timesheet.errors.must.specify.aggregationCriteria")); //$NON-NLS-1$
		}
		ReportDefinition reportDefinition = 
			getReportDefinitionProvider().getReportDefinition(aggregationCriteria);
		if (reportDefinition == null) {
			addError("aggregationCriteria", getText("timesheet.errors.must.specify.aggregationCriteria")); //$NON-NLS-1$				
		}
		
		super.doValidation();
	}

	/**
	 * The administrator check comes before any setter, so a non-administrator changes nothing. All
	 * three calls reuse the TimesheetConfig cached by the base class before control passes to the
	 * inherited doExecute.
	 */
	protected String doExecute() throws Exception {
		if (!isSystemAdministrator()) {
			return getRedirect("/login.jsp?os_destination=" + request.getRequestURI());
		}
		
		getTimesheetConfig().setStartDate(startDate);
		getTimesheetConfig().setPeriod(period);
		getTimesheetConfig().setAggregationCriteria(aggregationCriteria);
		
		return super.doExecute();
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
	
	/**
	 * Supplies the choices for the criteria field as the provider's map of report definitions;
	 * doValidation accepts only a value the provider can resolve.
	 */
	public Map getAggregationCriteriaValues() {
		return getReportDefinitionProvider().getReportDefinitions();
	}

	/**
	 * Both the option list and the validation lookup go through this one method.
	 */
	public IReportDefinitionProvider getReportDefinitionProvider() {
		return TimesheetReportDefinitionProvider.getInstance();
	}

	public void setAggregationCriteria(String aggregationCriteria) {
		this.aggregationCriteria = aggregationCriteria;
	}
	
}
