/*
 * A workflow post-function that reads the issue from the transient variables and calls the
 * timesheet service's setAllNotValidatedToValidate for it. No worklog id list is involved; the
 * call is made for the whole issue. The service is fetched once in the constructor, and a
 * TimesheetException is logged and turned into a WorkflowException.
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
 * This class <code>SubmitTimesheetFunction</code>
 * 
 * 
 */
public class SubmitTimesheetFunction implements FunctionProvider {
  private static final String FQCN = SubmitTimesheetFunction.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  protected final DefaultTimesheetService timesheetService;

  public SubmitTimesheetFunction() {
    // The cast assumes the registered component is exactly DefaultTimesheetService.
    timesheetService = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
  }

  /* (non-Javadoc)
   * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
   */
  public void execute(final Map transientVars, final Map args, final PropertySet ps) throws WorkflowException {
    try {
      // Any Issue that is not an IssueImpl fails this cast before the service runs.
      Issue issue = (IssueImpl) transientVars.get("issue");
      timesheetService.setAllNotValidatedToValidate(issue);
    } catch (TimesheetException e) {
      log.error("SubmitTimesheetFunction failed ...", e);
      // The WorkflowException carries the service error as its cause.
      throw new WorkflowException(e);
    }
  }

  /**
   * Creates a "class"-type function descriptor with "class.name" set to this class; the three
   * arguments are ignored.
   */
  public static FunctionDescriptor makeDescriptor(final String fieldName, final String fieldValue, final String fieldType) {
    DescriptorFactory factory = DescriptorFactory.getFactory();
    FunctionDescriptor result = factory.createFunctionDescriptor();
    result.setType("class");
    result.getArgs().put("class.name", SubmitTimesheetFunction.class.getName());
    return result;
  }
}
