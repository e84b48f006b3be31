/*
 * A workflow post-function that takes the issue and a list of worklog ids from the transient
 * variables and passes them to the timesheet service's setReviewedValidated. The service reference
 * is obtained from the component container when the function is constructed. If the service throws
 * TimesheetException, it is logged and rethrown as WorkflowException, which stops normal
 * completion of the post-function.
 */
package com.bravavex.timesheet.workflow.function;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueImpl;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.WorkflowException;
import com.opensymphony.workflow.loader.DescriptorFactory;
import com.opensymphony.workflow.loader.FunctionDescriptor;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This class <code>ValidateWorklogsFunction</code>
 * 
 * 
 */
public class ValidateWorklogsFunction implements FunctionProvider {
  private static final String FQCN = ValidateWorklogsFunction.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  protected final DefaultTimesheetService timesheetService;

  public ValidateWorklogsFunction() {
    // Resolved by type and cast to the concrete DefaultTimesheetService class.
    timesheetService = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
  }

  /* (non-Javadoc)
   * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
   */
  @SuppressWarnings("unchecked")
  public void execute(final Map transientVars, final Map args, final PropertySet ps) throws WorkflowException {
    try {
      // The IssueImpl cast throws ClassCastException for other Issue types; a null issue reaches
      // the service unchanged.
      Issue issue = (IssueImpl) transientVars.get("issue");
      // Unchecked cast: non-Long elements are not detected here, and a missing "worklogIds" key
      // gives null.
      List<Long> worklogIds = (List<Long>) transientVars.get("worklogIds");
      timesheetService.setReviewedValidated(issue, worklogIds);
    } catch (TimesheetException e) {
      log.error("SubmitTimesheetFunction failed ...", e);
      // The cause is preserved inside the WorkflowException.
      throw new WorkflowException(e);
    }
  }

  /**
   * Produces a "class" descriptor whose "class.name" argument is this class; fieldName, fieldValue
   * and fieldType are unused.
   */
  public static FunctionDescriptor makeDescriptor(final String fieldName, final String fieldValue, final String fieldType) {
    DescriptorFactory factory = DescriptorFactory.getFactory();
    FunctionDescriptor result = factory.createFunctionDescriptor();
    result.setType("class");
    result.getArgs().put("class.name", ValidateWorklogsFunction.class.getName());
    return result;
  }
}
