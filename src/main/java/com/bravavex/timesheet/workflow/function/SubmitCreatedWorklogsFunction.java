/*
 * A workflow post-function that reads the issue and a list of worklog ids from the transient
 * variables and passes them to the timesheet service's setNotValidatedToValidate. The service is
 * looked up once per instance in the constructor. Any TimesheetException is logged and rethrown as
 * WorkflowException, so the error reaches the workflow engine.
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
 * This class <code>SubmitCreatedWorklogsFunction</code>
 * 
 * 
 */
public class SubmitCreatedWorklogsFunction implements FunctionProvider {
  private static final String FQCN = SubmitCreatedWorklogsFunction.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  protected final DefaultTimesheetService timesheetService;

  public SubmitCreatedWorklogsFunction() {
    // The component is fetched by type and cast to the concrete DefaultTimesheetService class.
    timesheetService = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
  }

  /* (non-Javadoc)
   * @see com.opensymphony.workflow.FunctionProvider#execute(java.util.Map, java.util.Map, com.opensymphony.module.propertyset.PropertySet)
   */
  @SuppressWarnings("unchecked")
  public void execute(final Map transientVars, final Map args, final PropertySet ps) throws WorkflowException {
    try {
      // Only IssueImpl instances pass this cast; a null value passes through unchanged to the
      // service.
      Issue issue = (IssueImpl) transientVars.get("issue");
      // The list's element types are not checked by this cast, and the service receives null if
      // the key is absent.
      List<Long> worklogIds = (List<Long>) transientVars.get("worklogIds");
      timesheetService.setNotValidatedToValidate(issue, worklogIds);
    } catch (TimesheetException e) {
      log.error("SubmitTimesheetFunction failed ...", e);
      // The original exception is kept as the cause.
      throw new WorkflowException(e);
    }
  }

  /**
   * Returns a descriptor of type "class" pointing at this class, so the function can be attached
   * to a workflow in code; the three parameters are not read.
   */
  public static FunctionDescriptor makeDescriptor(final String fieldName, final String fieldValue, final String fieldType) {
    DescriptorFactory factory = DescriptorFactory.getFactory();
    FunctionDescriptor result = factory.createFunctionDescriptor();
    result.setType("class");
    result.getArgs().put("class.name", SubmitCreatedWorklogsFunction.class.getName());
    return result;
  }
}
