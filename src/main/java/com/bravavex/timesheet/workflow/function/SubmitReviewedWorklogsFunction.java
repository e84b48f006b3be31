/*
 * A workflow post-function that takes only the issue from the transient variables and calls the
 * timesheet service's setAllToReviewToValidate on it. Unlike the functions that take "worklogIds",
 * it passes no id list, so the service call works on the issue alone. The service is resolved in
 * the constructor, and failures are logged and rethrown as WorkflowException.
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

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This class <code>SubmitReviewedWorklogsFunction</code>
 * 
 * 
 */
public class SubmitReviewedWorklogsFunction implements FunctionProvider {
  private static final String FQCN = SubmitReviewedWorklogsFunction.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  protected final DefaultTimesheetService timesheetService;

  public SubmitReviewedWorklogsFunction() {
    // Looked up once per instance from the component container and cast to the concrete service
    // class.
    timesheetService = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
  }

  /* (non-Javadoc)
   * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
   */
  public void execute(final Map transientVars, final Map args, final PropertySet ps) throws WorkflowException {
    try {
      // Casting to IssueImpl rejects other Issue implementations with ClassCastException; null is
      // passed on as is.
      Issue issue = (IssueImpl) transientVars.get("issue");
      timesheetService.setAllToReviewToValidate(issue);
    } catch (TimesheetException e) {
      log.error("SubmitTimesheetFunction failed ...", e);
      // Wrapping the TimesheetException keeps it as the cause of the WorkflowException.
      throw new WorkflowException(e);
    }
  }

  /**
   * The descriptor names this class through "class.name"; fieldName, fieldValue and fieldType have
   * no effect.
   */
  public static FunctionDescriptor makeDescriptor(final String fieldName, final String fieldValue, final String fieldType) {
    DescriptorFactory factory = DescriptorFactory.getFactory();
    FunctionDescriptor result = factory.createFunctionDescriptor();
    result.setType("class");
    result.getArgs().put("class.name", SubmitReviewedWorklogsFunction.class.getName());
    return result;
  }
}
